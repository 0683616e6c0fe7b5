/*
 * Logs the user out when the warning dialog's button is pressed: it clears the stored trade
 * session and the helper session, closes all screens, finishes the activity and ends the app.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.trade.TradeSession;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.util.Functions;

class LogoutListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    LogoutListener(WarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The session data is cleared before the screens close and the app is killed, so nothing
        // remains for the next start.
        new TradeSession(this.activity.getApplication()).clear();
        TradeHelper.clearSession();
        Functions.closeAllScreens();
        this.activity.finish();
        Functions.killApp();
    }
}
