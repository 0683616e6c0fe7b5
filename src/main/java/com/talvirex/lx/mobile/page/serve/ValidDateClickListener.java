/*
 * Opens the date picker for the valid-date field when that field is clicked.
 */
package com.talvirex.lx.mobile.page.serve;

import android.app.Dialog;
import android.view.View;

class ValidDateClickListener implements View.OnClickListener {
	private final PriceRemindFragment fragment;

	ValidDateClickListener(PriceRemindFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Dialog d = fragment.createDatePicker(fragment.validDateInput);
		d.show();
	}
}
