/*
 * Click listener for a hot key row's remove control. It finds the entry's index from the checkbox
 * label, records that index in moveCount and moves the entry down.
 */
package com.android.dazhihui.view;

import android.view.View;

class HotKeySettingRemoveListener implements View.OnClickListener {
   final HotKeySettingScreen.HotKeySettingAdapter adapter;
   final HotKeySettingScreen.HotKeySettingAdapter.HotKeySettingViewHolder holder;

   HotKeySettingRemoveListener(HotKeySettingScreen.HotKeySettingAdapter adapter, HotKeySettingScreen.HotKeySettingAdapter.HotKeySettingViewHolder holder) {
      this.adapter = adapter;
      this.holder = holder;
   }

   @Override
   public void onClick(View view) {
      String name = this.holder.checkBox.getText().toString();
      this.adapter.screen.moveCount = this.adapter.indexOfName(name);
      this.adapter.moveDown(this.adapter.screen.moveCount);
      // The list is refreshed only after moveDown has reordered the data, so the redraw shows the
      // new order.
      this.adapter.notifyDataSetChanged();
   }
}
