package com.android.dazhihui.view;

import android.widget.CompoundButton;

/**
 * Stores the state of a MainMenuScreen checkbox in warnFlags[0] (0 = checked).
 */
class MainMenuCheck0Listener implements CompoundButton.OnCheckedChangeListener {
    final MainMenuScreen mainMenuScreen;

    MainMenuCheck0Listener(MainMenuScreen screen) {
        mainMenuScreen = screen;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The value is inverted: checked stores 0 and unchecked stores 1.
        mainMenuScreen.warnFlags[0] = (byte) (isChecked ? 0 : 1);
    }
}
