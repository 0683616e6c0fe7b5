/*
 * Stores the id of the checked radio button in MainMenuScreen.selectedOption.
 */
package com.android.dazhihui.view;

import android.widget.RadioGroup;

/**
 * OnCheckedChangeListener for MainMenuScreen
 */
class MainMenuRadioListener implements RadioGroup.OnCheckedChangeListener {
    final MainMenuScreen mainMenuScreen;

    MainMenuRadioListener(MainMenuScreen screen) {
        mainMenuScreen = screen;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // This is a view id, not an index. RadioGroup passes -1 when the check is cleared.
        mainMenuScreen.selectedOption = checkedId;
    }
}
