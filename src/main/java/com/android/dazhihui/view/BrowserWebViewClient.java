/*
 * Web view callbacks for the browser screen. Page start and finish drive the screen's pageView
 * start and stop. Every link the page tries to follow is routed through shouldOverrideUrlLoading
 * instead of being loaded by the WebView.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.dazhihui.util.Functions;
import com.android.dazhihui.web.UrlHelper;

class BrowserWebViewClient extends WebViewClient {
   final BrowserScreen screen;

   BrowserWebViewClient(BrowserScreen screen) {
      super();
      this.screen = screen;
   }

   @Override
   public void onPageFinished(WebView view, String url) {
      Functions.printDebug("end ");
      this.screen.pageView.stop();
   }

   @Override
   public void onPageStarted(WebView view, String url, Bitmap favicon) {
      Functions.printDebug("start ");
      this.screen.pageView.start();
   }

   @Override
   public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // The URL is stored on the screen before any branching, so even a tel: link that gets
      // ignored overwrites it.
      this.screen.url = url;
      if(url.startsWith("tel:")) {
         // only this one number is dialled, other tel: links are ignored
         if(url.equals("tel:02155500100")) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.DIAL", uri);
            this.screen.startActivity(intent);
         }
      } else {
         // Links that are not tel: go to the shared navigation helper, along with the normalized
         // original URL of the current page.
         String originalUrl = UrlHelper.normalizeUrl(view.getOriginalUrl());
         Functions.handleUrlNavigation(this.screen, this.screen.webView, url, originalUrl);
      }

      // Returning true stops the WebView from loading the URL itself, so a tel: link that fails
      // the check leads nowhere.
      return true;
   }
}
