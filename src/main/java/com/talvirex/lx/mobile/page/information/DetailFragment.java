/*
 * Loads one item's detail (request type 0x01) or its comment list (0x02) and hands each raw
 * response to a listener. Callers create it with newInstance so the arguments bundle holds
 * news_id, type_id and prd_id. loadDetail or loadComments then calls sendRequest, which uses
 * buildUrl to turn the request type into a query string built from those three values.
 * setProgressBar must come before a load call for the bar to be passed along, while the listener
 * is only read when a response arrives.
 */
package com.talvirex.lx.mobile.page.information;

import android.os.Bundle;
import android.widget.ProgressBar;

import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.mobile.page.ViewEventArrayListener;
import com.talvirex.system.SystemHelper;

public class DetailFragment extends InformationBaseFragment
{
    private ViewEventArrayListener resultListener;
    private Bundle args;
    private ProgressBar progressBar;

    public DetailFragment()
    {
    }

    public void setResultListener(ViewEventArrayListener listener)
    {
        this.resultListener = listener;
    }

    public void setProgressBar(ProgressBar pb)
    {
        this.progressBar = pb;
    }

    public static DetailFragment newInstance(Bundle args)
    {
        DetailFragment fragment = new DetailFragment();
        // The arguments are stored here and read back through getArguments() in buildUrl, so every request
        // sees the bundle given to newInstance.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    public void loadDetail()
    {
        sendRequest(progressBar, 0x01, null, false);
    }

    public void loadComments()
    {
        sendRequest(progressBar, 0x02, null, false);
    }

    @Override
    public void handleResponse(int requestType, RecordTable[] rt)
    {
        SystemHelper.printRecords(rt, "", true);
        // With no listener set, the response is only printed and then dropped.
        if (resultListener != null)
        {
            resultListener.onViewEventArray(null, requestType, null, rt);
        }
    }

    /**
     * Values are concatenated without encoding; a missing key gives null, which Java string
     * concatenation writes as the text null.
     */
    protected String buildDetailUrl(String news_id, String type_id, String prd_id)
    {
        // 详情
        return "tc_mfuncno=1100&tc_sfuncno=" + "5" + "&news_id=" + news_id + "&type_id=" + type_id + "&prd_id=" + prd_id;
    }

    protected String buildCommentUrl(String news_id, String type_id, String prd_id)
    {
        // 评论列表
        return "tc_mfuncno=560&tc_sfuncno=" + "19" + "&news_id=" + news_id + "&type_id=" + type_id + "&prd_id=" + prd_id;
    }

    @Override
    public String buildUrl(int requestType)
    {
        String sendData = "";
        // getArguments() must be non-null here for types 0x01 and 0x02, or the getString calls
        // throw; any other type returns an empty string.
        args = getArguments();
        switch (requestType)
        {
        case 0x01:
            String news_id = args.getString("news_id");
            String type_id = args.getString("type_id");
            String prd_id = args.getString("prd_id");
            sendData = buildDetailUrl(news_id, type_id, prd_id);
            break;

        case 0x02:
            news_id = args.getString("news_id");
            type_id = args.getString("type_id");
            prd_id = args.getString("prd_id");
            sendData = buildCommentUrl(news_id, type_id, prd_id);
            break;
        }
        return sendData;
    }
}
