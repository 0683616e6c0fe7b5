/*
 * Shows one news item whose title, date, body text and serial number arrive in the fragment
 * arguments. The title and body go into text views, and the web view is hidden. When the serial
 * number is non-empty, a request is sent on a new connection built from the first server entry,
 * and buildUrl answers with the same query for every layer id. handleResponse has an empty body,
 * so the views keep the argument text.
 */
package com.talvirex.lx.mobile.page.serve;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvirex.lx.mobile.page.R;
import com.talvirex.base.client.RequestFactory;
import com.talvirex.base.net.NetConnection;
import com.talvirex.base.log.Logger;
import com.talvirex.numeric.RecordTable;
import com.talvirex.system.ENOSystem;

public class NewsDetailFragment2 extends BaseWebFragment
{
	private TextView titleView;
	private TextView timeView;
	private WebView webView;
	private String title;
	private String date;
	private String data;

	private ProgressBar progressBar5;

	/**
	 * Static, so the size index read in onCreate is shared by every instance. It defaults to 0
	 * when the "lxzq" preferences have no entry.
	 */
	protected static int textSizeIndex;
	protected SharedPreferences preferences;

	private String serialNo;
	private static String TAG = "   Fragment_information_news   ";

	public static NewsDetailFragment2 newInstance(Bundle arg0)
	{
		Logger.log(TAG + "   newInstances  00");

		NewsDetailFragment2 impl = new NewsDetailFragment2();
		Logger.log(TAG + "   newInstances  11");
		impl.setArguments(arg0);
		Logger.log(TAG + "   newInstances  22");
		return impl;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without arguments, title, date, body and serial number all stay null.
		Bundle args = getArguments();

		if (args != null)
		{
			title = args.getString("title");
			date = args.getString("date");
			data = args.getString("data");
			serialNo = args.getString("serino");
			System.out.println("-----------------------------------------------------------serino" + serialNo);
		}
		Logger.log(TAG + "    serino=" + serialNo);
		preferences = activity.getSharedPreferences("lxzq", Context.MODE_PRIVATE);
		textSizeIndex = preferences.getInt("textSizeIndex", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.a_eno_fragment_infor_news, container, false);

		progressBar5 = (ProgressBar) rootView.findViewById(R.id.progressBar01);
		titleView = (TextView) rootView.findViewById(R.id.news_title);
		timeView = (TextView) rootView.findViewById(R.id.news_time);
		webView = (WebView) rootView.findViewById(R.id.webView1);
		TextView textView = (TextView) rootView.findViewById(R.id.textView);

		// An empty date leaves the time view unchanged; any other value is wrapped in 【 】.
		if (!"".equals(date))
			timeView.setText("【" + date + "】");

		titleView.setText(title);
		textView.setText(data);
		textView.setPadding(5, 0, 0, 0);
		webView.setVisibility(View.GONE);

		if (!"".equals(serialNo))
		{
			NetConnection conn = new RequestFactory().createConnection(ENOSystem.servers[0], 4516);
			sendRequest(progressBar5, 0, conn, false);
		}

		return rootView;
	}

	private String buildRequestParams()
	{
		// Example: serial number S gives "tc_mfuncno=202&tc_sfuncno=5&serino=S", with the value
		// appended as is.
		StringBuffer sb = new StringBuffer();
		sb.append("tc_mfuncno=202&");
		sb.append("tc_sfuncno=5&");
		sb.append("serino=" + serialNo);

		return sb.toString();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void handleResponse(int responseType, RecordTable[] results)
	{
	}

	@Override
	public String buildUrl(int layerId)
	{
		return buildRequestParams();
	}

}
