package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * Dialog button handler that holds a CashBaoHandler reference; its onClick is empty, so the click
 * does nothing to the owner.
 */
class CashBaoHandlerDialogListener implements DialogInterface.OnClickListener {
    final CashBaoHandler owner;
    CashBaoHandlerDialogListener(CashBaoHandler handler) { this.owner = handler; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
