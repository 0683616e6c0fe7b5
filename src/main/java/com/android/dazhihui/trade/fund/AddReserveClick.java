/*
 * Click listener that holds its CashBaoQuirys screen and calls openNewReserve on every click, with
 * no checks of its own.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * "新增预约" button of the reservation list: opens a new withdrawal reservation.
 */
class AddReserveClick implements View.OnClickListener {
    final CashBaoQuirys quirys;

    AddReserveClick(CashBaoQuirys quirys) {
        this.quirys = quirys;
    }

    @Override
    public void onClick(View v) {
        this.quirys.openNewReserve();
    }
}
