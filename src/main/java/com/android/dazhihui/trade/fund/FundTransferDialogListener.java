/*
 * Dialog listener bound to one FundTransfer screen; confirmFlag is a String field, so any code
 * testing it must compare against the text "0" rather than a number.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * Resets the confirm flag to "0" on any button.
 */
class FundTransferDialogListener implements DialogInterface.OnClickListener {
    final FundTransfer fundTransfer;

    FundTransferDialogListener(FundTransfer fundTransfer) {
        this.fundTransfer = fundTransfer;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.fundTransfer.confirmFlag = "0";
    }
}
