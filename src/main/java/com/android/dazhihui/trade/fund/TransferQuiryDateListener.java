/*
 * Stores the picked date as the transfer query's end date and sets its end-date text.
 */
package com.android.dazhihui.trade.fund;

import android.widget.DatePicker;

class TransferQuiryDateListener implements android.app.DatePickerDialog.OnDateSetListener {
	final TransferQuiry quiry;

	TransferQuiryDateListener(TransferQuiry quiry) {
		super();
		this.quiry = quiry;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		this.quiry.endYear = year;
		this.quiry.endMonth = monthOfYear;
		this.quiry.endDay = dayOfMonth;
		this.quiry.setEndDateText();
	}
}
