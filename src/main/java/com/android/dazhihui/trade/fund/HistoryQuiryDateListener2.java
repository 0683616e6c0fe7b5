/*
 * Stores the picked date as the history query's end date and updates its end-date text.
 */
package com.android.dazhihui.trade.fund;

import android.widget.DatePicker;

class HistoryQuiryDateListener2 implements android.app.DatePickerDialog.OnDateSetListener {
	final HistoryQuiry quiry;

	HistoryQuiryDateListener2(HistoryQuiry quiry) {
		super();
		this.quiry = quiry;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		this.quiry.endYear = year;
		this.quiry.endMonth = monthOfYear;
		this.quiry.endDay = dayOfMonth;
		this.quiry.updateEndDateText();
	}
}
