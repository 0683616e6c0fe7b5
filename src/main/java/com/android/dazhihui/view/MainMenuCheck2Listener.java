package com.android.dazhihui.view;

import android.widget.CompoundButton;

/**
 * Stores the state of a MainMenuScreen checkbox in warnFlags[2] (0 = checked).
 */
class MainMenuCheck2Listener implements CompoundButton.OnCheckedChangeListener {
    final MainMenuScreen mainMenuScreen;

    MainMenuCheck2Listener(MainMenuScreen screen) {
        mainMenuScreen = screen;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The value is inverted: checked stores 0 and unchecked stores 1.
        mainMenuScreen.warnFlags[2] = (byte) (isChecked ? 0 : 1);
    }
}
