/*
 * Leaves trading on the exit button: closes all screens, resets MarginWindowInfo, asks
 * WindowsManager to finish every screen except id 1000, and then finishes the warning activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dazhihui.trade.fund.MarginWindowInfo;
import com.android.dazhihui.util.Functions;

class WarnExitListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    WarnExitListener(WarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Functions.closeAllScreens();
        MarginWindowInfo.reset();
        try {
            // The returned instance is not kept; only the call is made.
            WindowsManager.getInstance();
            WindowsManager.finishAllExcept(1000);
            // Fetched but not used further
            WindowsManager firstScreen = (WindowsManager) GlobalState.screenStack.elementAt(0);
        } catch (Exception e) {
            // Any exception in the try block, such as elementAt(0) on an empty screenStack, falls
            // back to closing all screens again.
            Functions.closeAllScreens();
            new Bundle().putInt("type", 1);
        }
        // Runs whether or not the try block failed, so the warning activity always closes.
        this.activity.finish();
    }
}
