/*
 * Cancelling the BulletScreen dialog closes the screen through closeAndNavigate with argument 0.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

/**
 * Cancel listener for BulletScreen
 */
class BulletCancelListener implements DialogInterface.OnCancelListener {
    final BulletScreen bulletScreen;

    BulletCancelListener(BulletScreen screen) {
        bulletScreen = screen;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        bulletScreen.closeAndNavigate(0);
    }
}
