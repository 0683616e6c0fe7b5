/*
 * Shows advice HTML in a WebView. onCreateView first loads a bundled default page. It then shows
 * the text cached in ENOSystem.adviseContent, or calls sendRequest when no usable text is cached.
 * handleResponse takes the news_text field of the first returned table, stores it back into that
 * shared static and displays it. buildUrl supplies the request's parameter string.
 */
package com.talvirex.lx.mobile.page.pagehome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talvirex.lx.mobile.page.R;
import com.talvirex.numeric.RecordTable;
import com.talvirex.system.ENOSystem;

public class AdviseFragment extends PageHomeFragment {

	private WebView adviseWebView;
	String adviseText = "";

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.a_eno_activity_fragment_advise,
				container, false);

		adviseWebView = (WebView) view.findViewById(R.id.iv_gg);
		adviseWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		adviseWebView.setHorizontalScrollBarEnabled(false);// 水平不显示  
		adviseWebView.setVerticalScrollBarEnabled(false); // 垂直不显示
		adviseWebView.loadUrl("file:///android_asset/default_advise.html");
		adviseText = ENOSystem.adviseContent;
		// Null, empty and "-" all count as no cached advice.
		if (adviseText != null && !adviseText.equals("") && !adviseText.equals("-")) {
			adviseWebView.loadData(adviseText, "text/html", "UTF-8");
			adviseWebView.setVisibility(View.VISIBLE);
		} else {
			this.sendRequest(null, 0, null, false);
		}

		return view;
	}

	@Override
	public void handleResponse(final int request, final RecordTable[] rs) {
		// A missing or error table leaves the default page showing.
		if (rs[0] == null || rs[0].isError()) {
			return;
		}

		adviseText = rs[0].getString("news_text");
		adviseText = adviseText.replace("520", "1000");
		if (adviseText == null || adviseText.equals("-")) {
			return;
		}
		
		// Caching in the static lets later instances show the advice without another request.
		ENOSystem.adviseContent = adviseText;
		adviseWebView.loadData(adviseText, "text/html", "UTF-8");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public String buildUrl(final int request) {
		String codeex = app.getStockCodes();
		// Without stored stock codes, the same fixed pair as in MainMenuClickListener is used. The
		// result ends with a trailing &, as in ...&codeex=<codes>&prd_id=94&.
		if (codeex == null || "".equals(codeex)) {
			codeex = "399001.1|000001.2";
		}
		String url = "tc_mfuncno=565&tc_sfuncno=26" + "&khh=" + app.getAccountId()
				+ "&codeex=" + codeex + "&prd_id=94&";
		return url;
	}

}
