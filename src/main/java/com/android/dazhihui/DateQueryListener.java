/*
 * Validates the two date fields of a DateActivity before a query and reports the first failed rule
 * through showDateRangeError with codes 0, 1 or 2.
 */
package com.android.dazhihui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class DateQueryListener implements View.OnClickListener {
	final DateActivity activity;

	DateQueryListener(DateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Code 0 is reported when either field is empty; this is checked before the length so that
		// an empty field does not show as a length error.
		if ((this.activity.startDateEdit.getText().toString().length() == 0)
				|| (this.activity.endDateEdit.getText().toString().length() == 0)) {
			this.activity.showDateRangeError(0);
			return;
		}
		// Code 1 is reported unless both fields are exactly eight characters long.
		if ((this.activity.startDateEdit.getText().toString().length() != 8)
				|| (this.activity.endDateEdit.getText().toString().length() != 8)) {
			this.activity.showDateRangeError(1);
			return;
		}
		// Strings of equal length compare character by character, so fixed-width digit strings
		// order the same as their numbers. A start that sorts after the end gives code 2.
		if (this.activity.startDateEdit.getText().toString()
				.compareTo(this.activity.endDateEdit.getText().toString()) > 0) {
			this.activity.showDateRangeError(2);
			return;
		}
		switch (this.activity.screenId) {
		default:
			return;
		case 3055:
			new Intent();
			new Bundle();
			return;
		case 3068:
			new Intent();
			new Bundle();
		}
	}
}
