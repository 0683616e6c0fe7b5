package com.android.dazhihui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Checks the date range before a query: both dates present, eight characters each, and start not
 * after end.
 */
class DateQueryListener implements View.OnClickListener {
	final DateActivity activity;

	DateQueryListener(DateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if ((this.activity.startDateText.getText().toString().length() == 0)
				|| (this.activity.endDateText.getText().toString().length() == 0)) {
			this.activity.showError(0);
			return;
		}
		// Eight characters matches yyyyMMdd, where string comparison orders dates correctly, e.g.
		// "20240105" < "20240110".
		if ((this.activity.startDateText.getText().toString().length() != 8)
				|| (this.activity.endDateText.getText().toString().length() != 8)) {
			this.activity.showError(1);
			return;
		}
		if (this.activity.startDateText.getText().toString()
				.compareTo(this.activity.endDateText.getText().toString()) > 0) {
			this.activity.showError(2);
			return;
		}
		// Once the checks pass, no request type leads to a further action.
		switch (this.activity.requestType) {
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
