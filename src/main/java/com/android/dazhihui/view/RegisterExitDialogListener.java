/*
 * The exit button closes every screen through Functions.closeAllScreens and then finishes
 * RegisterScreen itself, so the app leaves all its open screens.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

import com.android.dazhihui.util.Functions;

/**
 * Exit dialog listener for RegisterScreen
 */
class RegisterExitDialogListener implements DialogInterface.OnClickListener {
    final RegisterScreen registerScreen;

    RegisterExitDialogListener(RegisterScreen screen) {
        registerScreen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Functions.closeAllScreens();
        registerScreen.finish();
    }
}
