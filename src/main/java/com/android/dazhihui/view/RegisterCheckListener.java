/*
 * Keeps two RegisterScreen checkboxes linked and maps the box state to rememberPasswordFlag.
 */
package com.android.dazhihui.view;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.dazhihui.GlobalState;

/**
 * Checkbox listener for RegisterScreen: keeps the linked box checked while the first box is checked.
 */
class RegisterCheckListener implements CompoundButton.OnCheckedChangeListener {
    final RegisterScreen registerScreen;
    final CheckBox checkBox;
    final CheckBox linkedBox;

    RegisterCheckListener(RegisterScreen screen, CheckBox checkBox, CheckBox linkedBox) {
        registerScreen = screen;
        this.checkBox = checkBox;
        this.linkedBox = linkedBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The test reads checkBox, not the button that fired. While checkBox is checked, linkedBox
        // is forced on and the flag is left alone. Otherwise, checked gives 0 and unchecked gives
        // 1.
        if (checkBox.isChecked()) {
            linkedBox.setChecked(true);
        } else if (isChecked) {
            GlobalState.rememberPasswordFlag = 0;
        } else {
            GlobalState.rememberPasswordFlag = 1;
        }
    }
}
