package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * Dialog button handler that submits the owner's entrust for any button pressed, without checking
 * the which argument.
 */
class MarEntrustDialogListener implements DialogInterface.OnClickListener {
    final MarEntrust owner;
    MarEntrustDialogListener(MarEntrust entrust) { this.owner = entrust; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.submitEntrust();
    }
}
