/*
 * Cancelling the dialog closes BulletScreen through closeAndNavigate with argument 1, where
 * BulletCancelListener passes 0.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

/**
 * Cancel listener for BulletScreen
 */
class BulletCancelResultListener implements DialogInterface.OnCancelListener {
    final BulletScreen bulletScreen;

    BulletCancelResultListener(BulletScreen screen) {
        bulletScreen = screen;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        bulletScreen.closeAndNavigate(1);
    }
}
