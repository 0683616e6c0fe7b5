/*
 * Submit handler for RegisterScreen that rate-limits SMS requests. Within five minutes of
 * GlobalState.smsSentTime it opens WarnActivity with type 18 instead. Otherwise it hides the soft
 * keyboard and shows the register choice.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WarnActivity;

/**
 * Submit button for RegisterScreen
 */
class RegisterSubmitListener implements View.OnClickListener {
    final RegisterScreen registerScreen;
    final EditText inputText;

    RegisterSubmitListener(RegisterScreen screen, EditText editText) {
        registerScreen = screen;
        inputText = editText;
    }

    @Override
    public void onClick(View view) {
        // less than five minutes since the last request: show a warning instead
        if (System.currentTimeMillis() - GlobalState.smsSentTime < 300000L) {
            WarnActivity.finishCurrent(registerScreen);
            Bundle bundle = new Bundle();
            // Example: if smsSentTime was 2 minutes ago, 120000 < 300000, so this warning appears
            // and showRegisterChoice is skipped.
            bundle.putInt("type", 18);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(registerScreen, WarnActivity.class);
            registerScreen.startActivity(intent);
            // Returning here leaves the keyboard and the register choice untouched.
            return;
        }
        ((InputMethodManager) registerScreen.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(inputText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Runs only once the interval check has passed.
        registerScreen.showRegisterChoice();
    }
}
