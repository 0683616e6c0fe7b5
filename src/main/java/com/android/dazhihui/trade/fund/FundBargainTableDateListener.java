/*
 * Stores the picked date into the bargain table's year, month and day, then refreshes the date
 * text.
 */
package com.android.dazhihui.trade.fund;

import android.widget.DatePicker;

class FundBargainTableDateListener implements android.app.DatePickerDialog.OnDateSetListener {
	final FundBargainTable table;

	FundBargainTableDateListener(FundBargainTable table) {
		super();
		this.table = table;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		this.table.year = year;
		this.table.month = monthOfYear;
		this.table.day = dayOfMonth;
		this.table.updateDateText();
	}
}
