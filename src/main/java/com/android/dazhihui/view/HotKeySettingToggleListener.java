/*
 * Click listener that flips the checked flag of a hot key entry, found by the row checkbox's
 * label, and records that index in the screen's moveCount.
 */
package com.android.dazhihui.view;

import android.view.View;

class HotKeySettingToggleListener implements View.OnClickListener {
   final HotKeySettingScreen.HotKeySettingAdapter adapter;
   final HotKeySettingScreen.HotKeySettingAdapter.HotKeySettingViewHolder holder;

   HotKeySettingToggleListener(HotKeySettingScreen.HotKeySettingAdapter adapter, HotKeySettingScreen.HotKeySettingAdapter.HotKeySettingViewHolder holder) {
      this.adapter = adapter;
      this.holder = holder;
   }

   @Override
   public void onClick(View view) {
      String name = this.holder.checkBox.getText().toString();
      this.adapter.screen.moveCount = this.adapter.indexOfName(name);
      // Only the adapter's checked array changes here, and no notifyDataSetChanged follows, so
      // this call does not redraw the list.
      this.adapter.checked[this.adapter.screen.moveCount] = !this.adapter.checked[this.adapter.screen.moveCount];
   }
}
