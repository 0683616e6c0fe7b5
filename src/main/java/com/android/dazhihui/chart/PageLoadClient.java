/*
 * Hooks page loading in a WebView. A page start starts the controller's bridge and a page finish
 * stops it. Clicked links are intercepted instead of loaded directly.
 */
package com.android.dazhihui.chart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.dazhihui.web.UrlHelper;
import com.android.dazhihui.util.Functions;

class PageLoadClient extends WebViewClient
{
	final WebViewController controller;

	PageLoadClient(WebViewController webviewcontroller)
	{
		super();
		controller = webviewcontroller;
	}

	@Override
	public void onPageFinished(WebView webview, String s)
	{
		Functions.printDebug("end ");
		controller.bridge.stop();
	}

	@Override
	public void onPageStarted(WebView webview, String s, Bitmap bitmap)
	{
		Functions.printDebug("start ");
		controller.bridge.start();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webview, String s)
	{
		// A tel: link opens the dialer only for the one number matched below; any other tel: link
		// is consumed and nothing happens.
		if (s.startsWith("tel:")) {
			// only the service hotline may be dialed
			if (s.equals("tel:02100000000")) {
			Uri uri = Uri.parse(s);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			controller.activity.startActivity(intent);
			}
		} else {
			// Other links go to Functions.handleUrlNavigation, together with the current page's
			// original URL after UrlHelper normalisation.
			String url = webview.getOriginalUrl();
			url = UrlHelper.normalizeUrl(url);
			Functions.handleUrlNavigation(controller.activity, controller.webView, s, url);
		}
			// Returning true on every path keeps the WebView from loading any clicked URL itself.
			return true;
	}
}
