/*
 * On the warning's button press, records FIRST_WARN = 1 in the key-value store when the screen's
 * screenId is 10, then closes the screen with closeAndNavigate(0).
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

import com.android.dazhihui.storage.KeyValueStore;

/**
 * Confirm listener for bullet warning, also writes "FIRST_WARN"
 */
class BulletWarnConfirmListener implements DialogInterface.OnClickListener {
    final BulletScreen bulletScreen;

    BulletWarnConfirmListener(BulletScreen screen) {
        bulletScreen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 10 is the screenId that InitDialogListener puts in its bundle. Other ids close the
        // screen without writing the flag.
        if (bulletScreen.screenId == 10) {
            KeyValueStore keyValueStore = new KeyValueStore(bulletScreen);
            keyValueStore.putInt("FIRST_WARN", 1);
            keyValueStore.close();
        }
        bulletScreen.closeAndNavigate(0);
    }
}
