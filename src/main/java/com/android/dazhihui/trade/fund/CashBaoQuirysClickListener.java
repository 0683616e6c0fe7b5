/*
 * View click listener that asks its CashBaoQuirys screen to show dialog id 0 on each click.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class CashBaoQuirysClickListener implements View.OnClickListener {
    final CashBaoQuirys cashBaoQuirys;

    CashBaoQuirysClickListener(CashBaoQuirys cashBaoQuirys) {
        this.cashBaoQuirys = cashBaoQuirys;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.cashBaoQuirys.showDialog(0);
    }
}
