/*
 * Runs when the dialog is cancelled instead of answered, such as by the back key, and finishes the
 * TradeLogin activity.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

/**
 * Cancelling the failed-check dialog closes the login screen.
 */
class ErrorDialogCancelListener implements DialogInterface.OnCancelListener {
    final TradeLogin login;

    ErrorDialogCancelListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.login.finish();
    }
}
