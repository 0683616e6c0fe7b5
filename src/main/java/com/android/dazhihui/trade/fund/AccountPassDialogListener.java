/*
 * Dialog button listener bound to one AccountPass screen; its click handler runs no code for any
 * button index.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class AccountPassDialogListener implements DialogInterface.OnClickListener {
    final AccountPass accountPass;

    AccountPassDialogListener(AccountPass accountPass) {
        this.accountPass = accountPass;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
    }
}
