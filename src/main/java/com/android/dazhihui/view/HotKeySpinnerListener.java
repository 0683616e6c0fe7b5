/*
 * Spinner selections set HotKeySettingScreen.moveCount to the chosen position. A cleared selection
 * leaves the field as it is.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Spinner listener for HotKeySettingScreen
 */
class HotKeySpinnerListener implements AdapterView.OnItemSelectedListener {
    final HotKeySettingScreen hotKeyScreen;

    HotKeySpinnerListener(HotKeySettingScreen screen) {
        hotKeyScreen = screen;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // HotKeyItemClickListener overwrites this same field when a row is clicked.
        hotKeyScreen.moveCount = position;
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
