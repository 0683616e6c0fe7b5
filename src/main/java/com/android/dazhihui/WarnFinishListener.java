/*
 * Closes the warning activity when the dialog button is pressed.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnFinishListener implements DialogInterface.OnClickListener {
	final WarnActivity activity;

	WarnFinishListener(WarnActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}
}
