/*
 * Dialog button handler whose action depends on the warning type it was built with; every path
 * ends by finishing the warning activity. Types 5, 10 and 11 do nothing more. Types 7 and 25 also
 * finish the parent screen. Types 27 and 33 open RegisterScreen from the parent with screenId 502,
 * and any other type only closes the warning.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.MainMenuScreen;
import com.android.dazhihui.view.RegisterScreen;

class WarnClickListener implements DialogInterface.OnClickListener {

    final int type;
    final WarnActivity activity;

    WarnClickListener(WarnActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        if (type != 5 && type != 10 && type != 11) {
            if (type != 7 && type != 25) {
                if (type == 27 || type == 33) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("screenId", 502);
                    WarnActivity.parentScreen.launchScreenWithBundle(RegisterScreen.class, bundle);
                }
            } else {
                if (type == 7) {
                    WindowsManager winManager = WindowsManager.lastLaunched;
                    // For type 7 only, when the most recently launched screen is a BrowserScreen,
                    // its current URL is reloaded before the parent screen is finished.
                    if (winManager instanceof BrowserScreen) {
                        BrowserScreen browserScreen = (BrowserScreen) winManager;
                        browserScreen.loadCurrentUrl();
                    } else {
                        WindowsManager winManager1 = WindowsManager.lastLaunched;
                        if (winManager1 instanceof MainMenuScreen) {
                        }
                    }
                }
                WarnActivity.parentScreen.finish();
            }
        }
        activity.finish();
    }
}
