/*
 * Spinner selection listener for a CashAppointment screen. Both callbacks are empty, so picking an
 * item or clearing the selection changes no state here.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

class CashAppointmentItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final CashAppointment appointment;

    CashAppointmentItemSelectedListener(CashAppointment cashAppointment) {
        this.appointment = cashAppointment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
