/*
 * Click handler that opens the CashBaoReserve confirm dialog only when checkAmount returns true.
 * Otherwise the click does nothing here.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class CashBaoReserveClickListener implements View.OnClickListener {
    final CashBaoReserve reserve;

    CashBaoReserveClickListener(CashBaoReserve cashBaoReserve) {
        this.reserve = cashBaoReserve;
    }

    @Override
    public void onClick(View v) {
        if (this.reserve.checkAmount()) {
            this.reserve.showConfirmDialog();
        }
    }
}
