/*
 * The button's own label holds the toggle state.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.Button;

/**
 * "全选 / 反选" toggle for HotKeySettingScreen
 */
class SelectAllToggleListener implements View.OnClickListener {
    final HotKeySettingScreen hotKeyScreen;
    final Button toggleButton;

    SelectAllToggleListener(HotKeySettingScreen screen, Button button) {
        hotKeyScreen = screen;
        toggleButton = button;
    }

    @Override
    public void onClick(View view) {
        // Label 全选 checks every item and switches the label to 反选. Any other label inverts the
        // checks and switches the label back to 全选. In both cases the adapter is then told to
        // redraw.
        if (toggleButton.getText().toString().equals("全选")) {
            hotKeyScreen.adapter.checkAll();
            toggleButton.setText("反选");
        } else {
            hotKeyScreen.adapter.invertChecks();
            toggleButton.setText("全选");
        }
        hotKeyScreen.adapter.notifyDataSetChanged();
    }
}
