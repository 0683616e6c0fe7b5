/*
 * A row click looks up the row's position from its checkbox label and stores it in the screen's
 * moveCount. It then moves that item up and redraws the list.
 */
package com.android.dazhihui.view;

import android.view.View;

/**
 * Item click listener for HotKeySettingScreen
 */
class HotKeyItemClickListener implements View.OnClickListener {
    final HotKeySettingScreen.HotKeySettingAdapter adapter;
    final HotKeySettingScreen.HotKeySettingAdapter.HotKeySettingViewHolder holder;

    HotKeyItemClickListener(HotKeySettingScreen.HotKeySettingAdapter adapter, HotKeySettingScreen.HotKeySettingAdapter.HotKeySettingViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // moveCount is shared with HotKeySpinnerListener, which also writes it, so the last writer
        // wins.
        adapter.screen.moveCount = adapter.indexOfName(holder.checkBox.getText().toString());
        adapter.moveUp(adapter.screen.moveCount);
        // Without this call the list would keep showing the old order.
        adapter.notifyDataSetChanged();
    }
}
