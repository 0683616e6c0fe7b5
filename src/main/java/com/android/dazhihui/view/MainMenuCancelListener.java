/*
 * Cancel listener for a main menu dialog whose onCancel is empty, so cancelling runs no code here.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class MainMenuCancelListener implements DialogInterface.OnCancelListener {
   final MainMenuScreen screen;

   MainMenuCancelListener(MainMenuScreen screen) {
      this.screen = screen;
   }

   @Override
   public void onCancel(DialogInterface dialog) {
   }
}
