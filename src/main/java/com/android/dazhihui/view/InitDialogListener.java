/*
 * On the dialog button, marks the first risk step as done and opens BulletScreen with screenId 10
 * in its bundle. It then calls initPopup on InitScreen.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dazhihui.trade.checksum.TradeHelper;

/**
 * Dialog click listener for InitScreen: opens BulletScreen with screenId 10.
 */
class InitDialogListener implements DialogInterface.OnClickListener {
    final InitScreen initScreen;

    InitDialogListener(InitScreen screen) {
        initScreen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TradeHelper.markRiskFirstDone((Context) initScreen);
        Bundle bundle = new Bundle();
        // The BulletWarn listeners write FIRST_WARN only when the screenId is 10.
        bundle.putInt("screenId", 10);
        initScreen.launchScreenWithBundle(BulletScreen.class, bundle);
        initScreen.initPopup();
    }
}
