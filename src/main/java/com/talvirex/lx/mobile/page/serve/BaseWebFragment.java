/*
 * Base for web-backed fragments: holds the progress bar that ServeWebViewClient shows and hides
 * while pages load.
 */
package com.talvirex.lx.mobile.page.serve;

import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.talvirex.lx.mobile.page.BaseFragment;

public abstract class BaseWebFragment extends BaseFragment{
	protected ProgressBar progressBar; //访问web的时候 出现进度条

	//WebView的回调类
	public WebViewClient webViewClient = new ServeWebViewClient(this);
}
