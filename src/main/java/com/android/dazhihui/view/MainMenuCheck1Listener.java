package com.android.dazhihui.view;

import android.widget.CompoundButton;

/**
 * Stores the state of a MainMenuScreen checkbox in warnFlags[1] (0 = checked).
 */
class MainMenuCheck1Listener implements CompoundButton.OnCheckedChangeListener {
    final MainMenuScreen mainMenuScreen;

    MainMenuCheck1Listener(MainMenuScreen screen) {
        mainMenuScreen = screen;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The value is inverted: a checked box stores 0 and an unchecked box stores 1.
        mainMenuScreen.warnFlags[1] = (byte) (isChecked ? 0 : 1);
    }
}
