/*
 * Checkbox listener that writes 4 into the main menu screen's warnFlag3 when checked and 0 when
 * cleared, while its sibling writes 1 into warnFlag1.
 */
package com.android.dazhihui.view;

import android.widget.CompoundButton;

class MainMenuAlternateCheckedListener implements CompoundButton.OnCheckedChangeListener {
   final MainMenuScreen screen;

   MainMenuAlternateCheckedListener(MainMenuScreen screen) {
      this.screen = screen;
   }

   @Override
   public void onCheckedChanged(CompoundButton button, boolean isChecked) {
      byte flag;
      if(isChecked) {
         flag = 4;
      } else {
         flag = 0;
      }

      this.screen.warnFlag3 = flag;
   }
}
