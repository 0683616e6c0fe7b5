/*
 * Loads the url argument as request type 0 once the view exists, then shows the news_text field of
 * the first result table as HTML in a WebView after NewsDetailFragment.formatContent formats it.
 * The WebView's client is a VideoLinkWebViewClient tied to this fragment.
 */
package com.talvirex.lx.mobile.page.serve;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.mobile.page.R;

public class WebPageFragment extends BaseWebFragment {
	private WebView webView;
	private String url;

	public static WebPageFragment newInstance(Bundle args) {
		WebPageFragment f = new WebPageFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle barg = getArguments();
		url = barg.getString("url");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup root,
			Bundle savedState) {
		View view = inflater.inflate(
				R.layout.a_eno_fragment_web_view, root, false);
		webView = (WebView) view.findViewById(R.id.webView1);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar01);
		// The client is attached before the request starts, so it is in place before any content
		// loads.
		webView.setWebViewClient(webViewClient2);
		sendRequest(progressBar, 0, null, false);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * This field initializer runs when the fragment is constructed, before onCreateView attaches
	 * the client to the WebView.
	 */
	WebViewClient webViewClient2 = new VideoLinkWebViewClient(this);

	@Override
	public void handleResponse(int requestType, RecordTable[] results) {
		String html = com.talvirex.lx.mobile.page.information.NewsDetailFragment.formatContent(results[0].getText("news_text"));
		// With a null base URL and a null history URL, the HTML is loaded as data with UTF-8 as
		// its declared encoding.
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	@Override
	public String buildUrl(int requestType) {
		return url;
	}

}
