/*
 * Dialog button on ShortCutSettingScreen whose handler is empty, so a press does nothing beyond
 * the dialog's own handling.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

/**
 * Dismiss listener for ShortCutSettingScreen
 */
class ShortCutDismissListener implements DialogInterface.OnClickListener {
    final ShortCutSettingScreen shortCutScreen;

    ShortCutDismissListener(ShortCutSettingScreen screen) {
        shortCutScreen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
