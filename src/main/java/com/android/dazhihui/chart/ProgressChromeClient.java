/*
 * Passes each page-load progress value the WebView reports straight to the owning controller's
 * bridge through setProgress.
 */
package com.android.dazhihui.chart;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {

	final WebViewController owner;
	
	ProgressChromeClient(WebViewController wc) {
		this.owner = wc;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		owner.bridge.setProgress(newProgress);
	}
	
}
