package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * Dialog button handler that sends the owner's dividend request and then clears its inputs, in
 * that order, for any button.
 */
class FundDividendConfirmListener implements DialogInterface.OnClickListener {
    final FundDividend owner;
    FundDividendConfirmListener(FundDividend dividend) { this.owner = dividend; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.sendDividendRequest();
        owner.clearInputs();
    }
}
