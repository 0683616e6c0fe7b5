/*
 * Opens dialog 0 of TransferQuiry, its start date picker, on a tap.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Opens dialog 0 (the start date picker) on the transfer query screen.
 */
class StartDateClickListener implements View.OnClickListener {
    final TransferQuiry transferQuiry;

    StartDateClickListener(TransferQuiry transferQuiry) {
        this.transferQuiry = transferQuiry;
    }

    @Override
    public void onClick(View v) {
        // showDialog creates the dialog through the screen's onCreateDialog the first time and
        // reuses it afterwards.
        this.transferQuiry.showDialog(0);
    }
}
