/*
 * Configures a given WebView to show a URL with JavaScript and zoom enabled, optionally placing it
 * by a screen rectangle. Page-load and progress callbacks go to client objects that are given this
 * controller, which also holds the progress bar view.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.WindowsManager;

public class WebViewController {
	WebView webView;
	ProgressBarView bridge;
	WindowsManager activity;
	private WebViewClient webClient;
	private ScreenRect layoutRect;
	
	public WebViewController(Context context,WebView webView,ProgressBarView progressBar,String url){
		this(context,webView,progressBar,url,null);
	}

	public WebViewController(Context context,WebView webView,ProgressBarView progressBar,String url,ScreenRect rect){
		this.webView = webView;
		// Layout is applied before the clients are set; with a null rect the WebView keeps its
		// existing layout params.
		if(rect!=null)applyLayout(rect);
		
		activity = (WindowsManager) context;
		this.bridge = progressBar;
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setBuiltInZoomControls(true); 
		this.webView.getSettings().setSupportZoom(true); 
		webView.loadUrl(url);
		webClient = new PageLoadClient(this);
		webView.setWebChromeClient(new ProgressChromeClient(this));
		webView.setWebViewClient(webClient);
	}
	
	public void applyLayout(ScreenRect rect){
		this.layoutRect = rect;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rect.getWidth(), rect.getHeight());
		// The margins offset the view to the rect's left and top within a RelativeLayout parent.
		params.setMargins(rect.left, rect.top, 0, 0);
		this.webView.setLayoutParams(params);
	}
}
