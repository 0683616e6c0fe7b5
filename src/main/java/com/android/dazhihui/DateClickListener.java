/*
 * Opens the DateActivity dialog with id 0 when the attached view is clicked.
 */
package com.android.dazhihui;

import android.view.View;

class DateClickListener implements View.OnClickListener {
	final DateActivity activity;

	DateClickListener(DateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.showDialog(0);
	}
}
