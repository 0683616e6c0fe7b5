/*
 * Stores a date picked in the dialog as the table's start date and refreshes its text.
 */
package com.android.dazhihui.trade.fund;

import android.widget.DatePicker;

class CapitalTransferDateListener implements android.app.DatePickerDialog.OnDateSetListener {
	final CapitalTransferTableH table;

	CapitalTransferDateListener(CapitalTransferTableH table) {
		super();
		this.table = table;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		this.table.startYear = year;
		// DatePicker months are zero-based, so March arrives as 2 and is stored unchanged.
		this.table.startMonth = monthOfYear;
		this.table.startDay = dayOfMonth;
		this.table.updateStartText();
	}
}
