/*
 * Writes the date picked in the valid-date dialog into its text view as a compact yyyyMMdd string.
 * The same string is also stored as the view's tag.
 */
package com.talvirex.lx.mobile.page.serve;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

class DatePickedListener implements DatePickerDialog.OnDateSetListener {
	private final TextView dateView;
	private final PriceRemindFragment fragment;

	DatePickedListener(PriceRemindFragment fragment, TextView date) {
		this.fragment = fragment;
		this.dateView = date;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

		// DatePicker months are zero-based, hence the +1: a month index of 2 and day 5 append "03"
		// and "05" after the four-digit year.
		dateView.setText(String.valueOf(year) + PriceRemindFragment.padTwoDigits(monthOfYear + 1)
				+ PriceRemindFragment.padTwoDigits(dayOfMonth));
		dateView.setTag(String.valueOf(year) + PriceRemindFragment.padTwoDigits(monthOfYear + 1)
				+ PriceRemindFragment.padTwoDigits(dayOfMonth));
	}
}
