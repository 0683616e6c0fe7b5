/*
 * Dialog button listener bound to one MarEntrust screen; its click handler runs no code for any
 * button index.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class MarEntrustDialogListener2 implements DialogInterface.OnClickListener {
    final MarEntrust marEntrust;

    MarEntrustDialogListener2(MarEntrust marEntrust) {
        this.marEntrust = marEntrust;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
    }
}
