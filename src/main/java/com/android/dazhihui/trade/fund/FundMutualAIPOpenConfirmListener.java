/*
 * Dialog button handler that records agreement by setting agreeFlag to "1" and then sends the open
 * request.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class FundMutualAIPOpenConfirmListener implements DialogInterface.OnClickListener {
    final FundMutualAIPOpen open;

    FundMutualAIPOpenConfirmListener(FundMutualAIPOpen fundMutualAIPOpen) {
        this.open = fundMutualAIPOpen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag is set first, so it already holds "1" when sendOpenRequest runs.
        this.open.agreeFlag = "1";
        this.open.sendOpenRequest();
    }
}
