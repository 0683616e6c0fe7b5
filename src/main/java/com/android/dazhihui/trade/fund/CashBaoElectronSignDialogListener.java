/*
 * Dialog button listener that increments the screen's signCount before calling submitSign, so each
 * press raises the count by one and submitSign already sees the new value.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class CashBaoElectronSignDialogListener implements DialogInterface.OnClickListener {
    final CashBaoElectronSign cashBaoElectronSign;

    CashBaoElectronSignDialogListener(CashBaoElectronSign cashBaoElectronSign) {
        this.cashBaoElectronSign = cashBaoElectronSign;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.cashBaoElectronSign.signCount++;
        this.cashBaoElectronSign.submitSign();
    }
}
