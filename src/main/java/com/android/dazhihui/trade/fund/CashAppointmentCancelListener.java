/*
 * Dialog button listener with an empty onClick, so nothing is sent and the dialog only closes.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * Cancel button of the withdrawal confirmation: nothing is sent and the dialog closes.
 */
class CashAppointmentCancelListener implements DialogInterface.OnClickListener {
    final CashAppointmentClickListener2 outer;

    CashAppointmentCancelListener(CashAppointmentClickListener2 listener) {
        this.outer = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
