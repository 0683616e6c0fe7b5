/*
 * Routes WebView navigation for a BaseWebFragment by URL scheme. "trade" opens the trade screen,
 * "tel" opens the dialer with the number, and any other URL shows the fragment's progress bar and
 * falls back to default WebView handling. onPageFinished hides the bar again.
 */
package com.talvirex.lx.mobile.page.serve;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.dazhihui.DzhHelper;
import com.talvirex.base.log.Logger;

class ServeWebViewClient extends WebViewClient{
	
	final BaseWebFragment fragment;
	
	ServeWebViewClient(BaseWebFragment fragment){
		this.fragment = fragment;
	}
	
	public void onLoadResource(WebView view, String url) {
		System.out.println(" onLoadResource    " + url);
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		System.out.println(" shouldOverrideUrlLoading    "
				+ url + "    "
				+ super.shouldOverrideUrlLoading(view, url));

		// The scheme is the text before the first ':', e.g. "tel:123" gives "tel".
		String[] urlSplit = url.split(":");
		// true tells the WebView not to load the URL itself, so trade and tel links never navigate
		// the page.
		boolean result = true;
		if ("trade".equals(urlSplit[0])) {// 启动融资融券业务
			DzhHelper.openTradeScreen(fragment.activity);
		} else if ("tel".equals(urlSplit[0])) {// 调用拨号的功能
			try {
				Intent dialIntent = new Intent();
				Uri data = Uri.parse(url);
				dialIntent.setData(data);
				Logger.debug(
						"   uri ==" + data);
				dialIntent
						.setAction(Intent.ACTION_DIAL);
				fragment.startActivity(dialIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (fragment.progressBar != null)
				fragment.progressBar.setVisibility(View.VISIBLE);
			// WebViewClient's default returns false, letting the WebView load the page while the
			// progress bar shows.
			result = super.shouldOverrideUrlLoading(view, url);
		}
		return result;
	}

	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		System.out.println(" onLoadResource    " + url);
		if (fragment.progressBar != null)
			fragment.progressBar.setVisibility(View.GONE);
	}
}
