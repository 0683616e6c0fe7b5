package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * Dialog button handler for ETFFundEntrust with an empty onClick, so clicks leave the owner
 * untouched.
 */
class ETFFundEntrustDialogListener implements DialogInterface.OnClickListener {
    final ETFFundEntrust owner;
    ETFFundEntrustDialogListener(ETFFundEntrust entrust) { this.owner = entrust; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
