package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * Dialog button handler that calls the owner's submit for every button, because the which argument
 * is never checked.
 */
class CashBaoReserveDialogListener implements DialogInterface.OnClickListener {
    final CashBaoReserve owner;
    CashBaoReserveDialogListener(CashBaoReserve reserve) { this.owner = reserve; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.submit();
    }
}
