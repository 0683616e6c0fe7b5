/*
 * Base for paged information lists shown in a pull-to-refresh list with a More button as footer.
 * page holds the 1-based start position of the current block of 20. LoadMoreListener moves page
 * forward and RefreshListener moves it back, and both then call loadPage with request type 0.
 * handleResponse reads the total count from the reply, shows or removes the More footer, and
 * empties items when loadingMore is true; it adds no rows itself.
 */
package com.talvirex.lx.mobile.page.information;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.mobile.page.DoubleLineAdapter;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.view.MyListView;

import java.util.ArrayList;

public abstract class InformationListFragment extends InformationBaseFragment
{
    protected ProgressBar progressBar;

    protected MyListView listView;
    protected ArrayList items;
    protected DoubleLineAdapter adapter;
    protected Button moreButton;
    protected boolean loadingMore = false;
    /**
     * Start position of the current block, 1 for the first; LoadMoreListener moves it in steps of
     * 20.
     */
    protected int page = 1;
    protected int totalCount;

    public InformationListFragment()
    {
    }

    @Override
    public void handleResponse(int requestType, RecordTable[] rt)
    {
        this.listView.onRefreshComplete();
        // The first integer of the first table is taken as the total record count.
        this.totalCount = rt[0].getIntAt(0);
        // 如果footer为0，则添加footerView
        if (this.listView.getFooterViewsCount() == 0)
        {
            listView.addFooterView(this.moreButton);
        }
        // 如果footer>0，但记录已获取结束，即page+20已超过总记录数，则删除footerView
        if (this.listView.getFooterViewsCount() > 0 && this.page + 20 - 1 >= this.totalCount)
        {
            // Example: page 1 with totalCount 15 gives 1 + 20 - 1 = 20, which is at least 15, so
            // the footer just added is removed; page 21 with totalCount 50 gives 40, and the
            // footer stays.
            listView.removeFooterView(this.moreButton);
        }
        // 如果是下拉刷新，清空已有数据
        if (loadingMore)
        {
            // RefreshListener sets loadingMore to true and LoadMoreListener sets it to false, so
            // only a refresh discards the rows already held.
            this.items.clear();
        }

    }

    // 创建列表视图和“更多”按钮
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.moreButton = new Button(activity);
        moreButton.setText("更多•••");
        moreButton.setBackgroundDrawable(null);
        moreButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        items = new ArrayList();
        View parent = inflater.inflate(R.layout.a_eno_fragment_infor_common_left, container, false);

        progressBar = (ProgressBar) parent.findViewById(R.id.progressBar01);
        listView = (MyListView) parent.findViewById(R.id.list_id);
        adapter = new DoubleLineAdapter(activity, items);
        listView.setAdapter(adapter);

        // Both listeners keep a reference to this fragment and change page and loadingMore
        // directly before calling loadPage.
        listView.setOnRefreshListener(new RefreshListener(this));

        moreButton.setOnClickListener(new LoadMoreListener(this));

        return parent;
    }

    protected void loadPage(int type)
    {
        sendRequest(progressBar, type, null, false);
    }
}
