/*
 * Checkbox listener that sets the main menu screen's warnFlag1 to 1 when checked and 0 when
 * cleared; the alternate listener does the same for warnFlag3 with 4.
 */
package com.android.dazhihui.view;

import android.widget.CompoundButton;

class MainMenuCheckedListener implements CompoundButton.OnCheckedChangeListener {
   final MainMenuScreen screen;

   MainMenuCheckedListener(MainMenuScreen screen) {
      this.screen = screen;
   }

   @Override
   public void onCheckedChanged(CompoundButton button, boolean isChecked) {
      byte flag;
      if(isChecked) {
         flag = 1;
      } else {
         flag = 0;
      }

      this.screen.warnFlag1 = flag;
   }
}
