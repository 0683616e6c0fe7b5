/*
 * Dialog button handler that sets signState on its CashBaoElectronSign to 1 for whichever button
 * it is attached to, and calls nothing else.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class CashBaoSignConfirmListener implements DialogInterface.OnClickListener {
    final CashBaoElectronSign sign;

    CashBaoSignConfirmListener(CashBaoElectronSign cashBaoElectronSign) {
        this.sign = cashBaoElectronSign;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.sign.signState = 1;
    }
}
