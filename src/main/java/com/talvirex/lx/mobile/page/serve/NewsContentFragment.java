/*
 * Shows one article fetched from the "url" argument. onCreateView starts the request through the
 * base class, and handleResponse takes "news_text" from the first record table, formats it with
 * the information package's NewsDetailFragment, and loads the result into the WebView as HTML.
 */
package com.talvirex.lx.mobile.page.serve;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.talvirex.lx.mobile.page.R;
import com.talvirex.numeric.RecordTable;

public class NewsContentFragment extends BaseWebFragment
{
	private String url;
	private WebView webView;
	
	/**
	 * The bundle must carry "url", which onCreate reads.
	 */
	public static NewsContentFragment create(Bundle bundle){
		NewsContentFragment fragment = new NewsContentFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		url = bundle.getString("url");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.a_eno_fragment_web_view, container,
				false);
		webView = (WebView) view.findViewById(R.id.webView1);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar01);
		// the shared client: trade: links open the margin trading, tel: links dial
		webView.setWebViewClient(webViewClient);

		// The request uses index 0; buildUrl ignores its index, so every request goes to the same
		// URL.
		sendRequest(progressBar, 0, null, false);
		return view;
	}
	
	@Override
	public void onPause()
	{			
		super.onPause();
	}


	@Override
	public void handleResponse(int seqNo, RecordTable[] rs)
	{
		// rs[0] must exist and contain a "news_text" column. The formatter used here comes from
		// the information package, not the formatNewsHtml in this package.
		webView.loadDataWithBaseURL(null,
				com.talvirex.lx.mobile.page.information.NewsDetailFragment.formatContent(rs[0].getText("news_text")),
				"text/html", "utf-8", null);

	}

	@Override
	public String buildUrl(int index)
	{
		return url;
	}

}
