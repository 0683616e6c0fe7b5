/*
 * Dialog button listener with an empty onClick. It keeps a reference to its MarEntrust3 screen,
 * but does not call it.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * Cancel button of the MarEntrust3 order confirmation: the order is not sent and the dialog just
 * closes.
 */
class CancelOrderListener implements DialogInterface.OnClickListener {
    final MarEntrust3 entrust;

    CancelOrderListener(MarEntrust3 entrust) {
        this.entrust = entrust;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
