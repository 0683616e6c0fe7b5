/*
 * Copies the date picked in the end-date picker into the DateActivity end fields and asks the
 * activity to refresh the end-date text.
 */
package com.android.dazhihui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DateSetListener2 implements DatePickerDialog.OnDateSetListener {
	final DateActivity activity;

	DateSetListener2(DateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker datePicker, int year, int month,
			int dayOfMonth) {
		this.activity.endYear = year;
		// DatePicker months are zero-based (0 is January) and are stored without change.
		this.activity.endMonth = month;
		this.activity.endDay = dayOfMonth;
		// Called after all three fields are set, so the text is built from a complete date.
		this.activity.updateEndDateText();
	}
}
