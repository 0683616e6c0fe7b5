/*
 * Shows a fixed HTML page from the string resource rjjs in a WebView, reusing NewsDetailFragment's
 * content formatting and zoom handling. It requests nothing from the network: buildUrl returns
 * null and handleResponse ignores any results.
 */
package com.talvirex.lx.mobile.page.seting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.information.NewsDetailFragment;
import com.talvirex.numeric.RecordTable;

public class ProtocolFragment extends NewsDetailFragment {

	public ProtocolFragment() {
	}

	/**
	 * Arguments are attached only when non-null, so a null bundle leaves getArguments() returning
	 * null.
	 */
	public static ProtocolFragment newInstance6(Bundle args) {
		ProtocolFragment fragment = new ProtocolFragment();
		if (args != null) {
			fragment.setArguments(args);
		}
		return fragment;
	}

	@Override
	public void handleResponse(int functionId, RecordTable[] results) {

	}

	@Override
	public String buildUrl(int functionId) {

		return null;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	View.OnClickListener clickListener = new ProtocolClickListener(this) ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.a_eno_fragment_seting_rjjs,
				container, false);
		WebView webView = (WebView) view.findViewById(R.id.webView1);

		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings settings = webView.getSettings();

		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		disableZoomControls(webView);

		// The resource text is run through formatContent and loaded as inline HTML with utf-8
		// encoding and a null base URL, so nothing is fetched from a file or server.
		webView.loadDataWithBaseURL(null, formatContent(getResources().getString(
						R.string.rjjs)), "text/html", "utf-8", null);
		return view;
	}

}
