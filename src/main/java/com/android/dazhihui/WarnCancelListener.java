/*
 * Cancel handler that clears MarginWindowInfo, then tries to trim the screen stack with
 * finishAllExcept(1000) on the WindowsManager singleton and a read of the stack's first entry. If
 * either call throws, every screen is closed instead. In all cases the warning activity finishes
 * last.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dazhihui.trade.fund.MarginWindowInfo;
import com.android.dazhihui.util.Functions;

/** 取消监听者 */
class WarnCancelListener implements DialogInterface.OnCancelListener {
    final WarnActivity activity;

    WarnCancelListener(WarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        MarginWindowInfo.reset();
        try {
            WindowsManager.getInstance().finishAllExcept(1000);
            WindowsManager base = (WindowsManager) GlobalState.screenStack.elementAt(0);
        } catch (Exception e) {
            Functions.closeAllScreens();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
        }
        activity.finish();
    }

}
