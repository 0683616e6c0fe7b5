/*
 * Shows a web page in a WebView. open stores the URL under "B_URL" and launches this screen;
 * setupViews reads it back, enables JavaScript and zoom, and loads it. The response, error, menu
 * and popup callbacks do nothing.
 */
package com.android.dazhihui.trade.fund;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;

public class TradeBrowser extends WindowsManager {

    private String url;
    private WebView webView;

    public static void open(WindowsManager root, String url) {
        Bundle bd = new Bundle();
        // The key must match the one setupViews reads.
        bd.putString("B_URL", url);
        root.launchScreenWithBundle(TradeBrowser.class, bd);
    }

    @Override
    public void handleMenuItem(int menuIndex) {

    }

    @Override
    public void buildMenu(Menu menu) {

    }

    @Override
    public void onResponse(Response aResponse) {

    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void setupViews() {
        setContentView(ResourceIds.LayoutIds.trade_browser);
        pageId = 6000;
        Intent intent = this.getIntent();
        // url stays null when the intent has no extras.
        if (intent != null) {
            Bundle bd = intent.getExtras();
            if (bd != null) {
                url = bd.getString("B_URL");
            }
        }

        webView = (WebView) findViewById(ResourceIds.StringIds.web_view);
        // Scrollbars are drawn over the page instead of taking width from it.
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // JavaScript is turned on so pages that depend on scripts work, and zoom controls allow
        // pinch and button zoom.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.loadUrl(url);
    }

    @Override
    public void initData() {

    }

    @Override
    public void releaseResources() {

    }

    @Override
    public void showPopupWindow() {

    }
}
