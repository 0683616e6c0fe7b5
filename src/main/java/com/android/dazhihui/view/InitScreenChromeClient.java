/*
 * Chrome client for the init screen. Each page load progress report, a value from 0 to 100, is
 * logged and copied onto the shared global progress bar.
 */
package com.android.dazhihui.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.util.Functions;

class InitScreenChromeClient extends WebChromeClient {
   final InitScreen screen;

   InitScreenChromeClient(InitScreen screen) {
      super();
      this.screen = screen;
   }

   @Override
   public void onProgressChanged(WebView view, int progress) {
      Functions.printDebug("progress= " + progress);
      GlobalState.progressBar.setProgress(progress);
   }
}
