/*
 * Dialog button listener that, for whichever button is pressed, calls closeAndNavigate on the
 * bullet screen with 1.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class BulletScreenSecondChoiceListener implements DialogInterface.OnClickListener {
   final BulletScreen screen;

   BulletScreenSecondChoiceListener(BulletScreen screen) {
      this.screen = screen;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      this.screen.closeAndNavigate(1);
   }
}
