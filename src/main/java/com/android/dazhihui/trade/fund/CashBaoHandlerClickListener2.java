/*
 * View click listener that hands the click straight to CashBaoHandler.showConfirmDialog, so the
 * confirmation step is owned by the screen.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class CashBaoHandlerClickListener2 implements View.OnClickListener {
    final CashBaoHandler cashBaoHandler;

    CashBaoHandlerClickListener2(CashBaoHandler cashBaoHandler) {
        this.cashBaoHandler = cashBaoHandler;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.cashBaoHandler.showConfirmDialog();
    }
}
