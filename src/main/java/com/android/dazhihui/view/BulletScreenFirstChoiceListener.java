/*
 * Dialog button listener that, for whichever button is pressed, calls closeAndNavigate on the
 * bullet screen with 0.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class BulletScreenFirstChoiceListener implements DialogInterface.OnClickListener {
   final BulletScreen screen;

   BulletScreenFirstChoiceListener(BulletScreen screen) {
      this.screen = screen;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      this.screen.closeAndNavigate(0);
   }
}
