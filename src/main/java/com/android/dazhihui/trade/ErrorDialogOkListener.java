/*
 * The button clears the stored phone password in memory and in preferences, then finishes the
 * TradeLogin activity.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

import com.android.dazhihui.DzhHelper;

/**
 * After a failed phone check the stored validate password is dropped, so the next login registers
 * the phone again (13096), and the login screen closes.
 */
class ErrorDialogOkListener implements DialogInterface.OnClickListener {
    final TradeLogin login;

    ErrorDialogOkListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only slot 1 of phoneCredentials is cleared; the other entries stay. The preference is
        // emptied too, so a later start does not restore the password.
        if (TradeSession.phoneCredentials != null) {
            TradeSession.phoneCredentials[1] = null;
        }
        DzhHelper.savePreference(this.login, "phone_passwd", "");
        this.login.finish();
    }
}
