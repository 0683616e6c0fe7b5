/*
 * Any click closes RegisterScreen by finishing the activity, returning to whatever screen lies
 * below.
 */
package com.android.dazhihui.view;

import android.view.View;

/**
 * OnClickListener for RegisterScreen
 */
class RegisterClickListener implements View.OnClickListener {
    final RegisterScreen registerScreen;

    RegisterClickListener(RegisterScreen screen) {
        registerScreen = screen;
    }

    @Override
    public void onClick(View view) {
        registerScreen.finish();
    }
}
