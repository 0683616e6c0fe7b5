package com.android.dazhihui.view;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.util.Functions;

/**
 * WebViewClient for InitScreen
 */
class InitWebViewClient extends WebViewClient {
    final InitScreen initScreen;

    InitWebViewClient(InitScreen screen) {
        initScreen = screen;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Functions.printDebug("end ");
        // start and stop are paired calls to the shared progress bar. Redirects can
        // make them fire more than once.
        GlobalState.progressBar.stop();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Functions.printDebug("start ");
        GlobalState.progressBar.start();
    }
}
