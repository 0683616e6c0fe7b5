/*
 * View click listener that asks its CashAppointment screen to show dialog id 1; the screen maps
 * the id to a dialog.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class CashAppointmentClickListener implements View.OnClickListener {
    final CashAppointment cashAppointment;

    CashAppointmentClickListener(CashAppointment cashAppointment) {
        this.cashAppointment = cashAppointment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.cashAppointment.showDialog(1);
    }
}
