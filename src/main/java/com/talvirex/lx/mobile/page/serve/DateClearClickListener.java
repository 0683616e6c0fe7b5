/*
 * Handles the date picker's negative button by emptying the given text view, so cancelling clears
 * the chosen valid date instead of keeping the old one.
 */
package com.talvirex.lx.mobile.page.serve;

import android.content.DialogInterface;
import android.widget.TextView;

class DateClearClickListener implements DialogInterface.OnClickListener {
	private final TextView targetView;
	private final PriceRemindFragment fragment;
	DateClearClickListener(PriceRemindFragment fragment,TextView view){
		this.fragment = fragment;
		this.targetView = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// An empty field is later sent as an empty validdate and reads as permanent validity.
		targetView.setText("");
	}
}
