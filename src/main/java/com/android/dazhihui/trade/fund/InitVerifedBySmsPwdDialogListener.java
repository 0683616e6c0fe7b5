/*
 * Dialog button listener bound to one InitVerifedBySmsPwd screen; its click handler runs no code
 * for any button index.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class InitVerifedBySmsPwdDialogListener implements DialogInterface.OnClickListener {
    final InitVerifedBySmsPwd initVerifedBySmsPwd;

    InitVerifedBySmsPwdDialogListener(InitVerifedBySmsPwd initVerifedBySmsPwd) {
        this.initVerifedBySmsPwd = initVerifedBySmsPwd;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
    }
}
