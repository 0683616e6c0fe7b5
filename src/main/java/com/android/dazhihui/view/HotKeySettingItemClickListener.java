/*
 * Item click listener that stores the tapped list position in the screen's moveCount field, which
 * the remove and toggle listeners also overwrite.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;

class HotKeySettingItemClickListener implements AdapterView.OnItemClickListener {
   final HotKeySettingScreen screen;

   HotKeySettingItemClickListener(HotKeySettingScreen screen) {
      this.screen = screen;
   }

   @Override
   public void onItemClick(AdapterView parent, View view, int position, long id) {
      this.screen.moveCount = position;
   }
}
