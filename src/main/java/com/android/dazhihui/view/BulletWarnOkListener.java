/*
 * Takes the same steps as BulletWarnConfirmListener. For screenId 10 it stores FIRST_WARN = 1, and
 * in every case it closes BulletScreen with closeAndNavigate(0).
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

import com.android.dazhihui.storage.KeyValueStore;

/**
 * Positive button for bullet warnings.
 */
class BulletWarnOkListener implements DialogInterface.OnClickListener {
    final BulletScreen bulletScreen;

    BulletWarnOkListener(BulletScreen screen) {
        bulletScreen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other screenId skips the store write and only closes the screen.
        if (bulletScreen.screenId == 10) {
            KeyValueStore keyValueStore = new KeyValueStore(bulletScreen);
            keyValueStore.putInt("FIRST_WARN", 1);
            keyValueStore.close();
        }
        bulletScreen.closeAndNavigate(0);
    }
}
