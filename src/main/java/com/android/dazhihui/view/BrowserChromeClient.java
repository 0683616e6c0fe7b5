/*
 * Routes two WebView callbacks of BrowserScreen into the screen. JavaScript alerts become long
 * toasts on the application context, and load progress is pushed to the screen's pageView.
 */
package com.android.dazhihui.view;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.dazhihui.util.Functions;

/**
 * Chrome client for BrowserScreen
 */
class BrowserChromeClient extends WebChromeClient {
    final BrowserScreen browserScreen;

    BrowserChromeClient(BrowserScreen screen) {
        browserScreen = screen;
    }

    @Override
    public boolean onJsAlert(WebView view, String url,
                             String message, JsResult result) {
        // The message appears as a toast, so the page gets no modal dialog.
        Toast.makeText(browserScreen.getApplicationContext(), message, Toast.LENGTH_LONG).show();
        // Confirming the result lets the page's script continue past alert().
        result.confirm();
        // Returning true means the alert has been handled and result has been confirmed.
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        Functions.printDebug("progress= " + progress);
        // WebView reports progress from 0 to 100.
        browserScreen.pageView.setProgress(progress);
    }
}
