/*
 * Dialog button whose handler is empty, so a press runs no code of its own beyond the dialog's own
 * handling.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

/**
 * No-op click listener for a MainMenuScreen dialog.
 */
class MainMenuDismissListener implements DialogInterface.OnClickListener {
    final MainMenuScreen mainMenuScreen;

    MainMenuDismissListener(MainMenuScreen screen) {
        mainMenuScreen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
