/*
 * Dialog button with an empty handler, so a press runs no code of its own. MainMenuDismissListener
 * behaves the same way.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

/**
 * No-op click listener for a MainMenuScreen dialog.
 */
class MainMenuNoopDialogListener implements DialogInterface.OnClickListener {
    final MainMenuScreen mainMenuScreen;

    MainMenuNoopDialogListener(MainMenuScreen screen) {
        mainMenuScreen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
