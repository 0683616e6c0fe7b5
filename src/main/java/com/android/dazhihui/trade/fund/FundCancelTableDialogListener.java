/*
 * Dialog button handler that calls sendCancelRequest on its FundCancelTable, whichever button it
 * is attached to.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class FundCancelTableDialogListener implements DialogInterface.OnClickListener {
    final FundCancelTable table;

    FundCancelTableDialogListener(FundCancelTable fundCancelTable) {
        this.table = fundCancelTable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.table.sendCancelRequest();
    }
}
