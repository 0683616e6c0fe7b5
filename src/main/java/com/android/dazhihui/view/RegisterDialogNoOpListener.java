/*
 * Dialog button listener for the register screen with an empty onClick, so pressing the button
 * runs no code here.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class RegisterDialogNoOpListener implements DialogInterface.OnClickListener {
   final RegisterScreen screen;

   RegisterDialogNoOpListener(RegisterScreen screen) {
      this.screen = screen;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
   }
}
