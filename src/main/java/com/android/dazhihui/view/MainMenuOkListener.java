/*
 * Dialog button listener for the main menu whose onClick is empty, so pressing the button runs no
 * code here.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class MainMenuOkListener implements DialogInterface.OnClickListener {
   final MainMenuScreen screen;

   MainMenuOkListener(MainMenuScreen screen) {
      this.screen = screen;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
   }
}
