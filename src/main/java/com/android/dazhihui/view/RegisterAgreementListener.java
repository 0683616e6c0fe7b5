/*
 * Reacts to a RegisterScreen checkbox by updating the auto-login and remember-password flags in
 * GlobalState.
 */
package com.android.dazhihui.view;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.dazhihui.GlobalState;

/**
 * Checkbox listener for RegisterScreen; checking it also checks the linked box.
 */
class RegisterAgreementListener implements CompoundButton.OnCheckedChangeListener {
    final RegisterScreen registerScreen;
    final CheckBox checkBox;

    RegisterAgreementListener(RegisterScreen registerScreen, CheckBox checkBox) {
        this.registerScreen = registerScreen;
        this.checkBox = checkBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Checking sets both flags to 0 and forces the linked box on. Unchecking sets only
        // autoLoginFlag to 1 and leaves rememberPasswordFlag and the linked box as they are.
        if (isChecked) {
            GlobalState.autoLoginFlag = 0;
            GlobalState.rememberPasswordFlag = 0;
            checkBox.setChecked(true);
        } else {
            GlobalState.autoLoginFlag = 1;
        }
    }
}
