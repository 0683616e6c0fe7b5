/*
 * Saves the picked date into the appointment's year, month and day fields, then redraws its date
 * field.
 */
package com.android.dazhihui.trade.fund;

import android.widget.DatePicker;

class CashAppointmentDateListener implements android.app.DatePickerDialog.OnDateSetListener {
	final CashAppointment appointment;

	CashAppointmentDateListener(CashAppointment appointment) {
		super();
		this.appointment = appointment;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		this.appointment.year = year;
		// monthOfYear is zero-based, as DatePicker delivers it.
		this.appointment.month = monthOfYear;
		this.appointment.day = dayOfMonth;
		this.appointment.updateDateField();
	}
}
