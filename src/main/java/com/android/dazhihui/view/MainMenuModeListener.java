/*
 * Maps the checkbox to warnFlag2 on MainMenuScreen. Checked stores 2 and unchecked stores 0, so
 * this listener never writes the value 1.
 */
package com.android.dazhihui.view;

import android.widget.CompoundButton;

/**
 * Stores a MainMenuScreen checkbox state in warnFlag2 (2 = checked, 0 = unchecked).
 */
class MainMenuModeListener implements CompoundButton.OnCheckedChangeListener {
    final MainMenuScreen mainMenuScreen;

    MainMenuModeListener(MainMenuScreen screen) {
        mainMenuScreen = screen;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        mainMenuScreen.warnFlag2 = isChecked ? 2 : 0;
    }
}
