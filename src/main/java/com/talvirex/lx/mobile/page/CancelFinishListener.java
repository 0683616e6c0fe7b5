/*
 * Dialog button handler that cancels the dialog and then finishes the login info activity.
 * Choosing it leaves the screen rather than only closing the dialog.
 */
package com.talvirex.lx.mobile.page;

import android.content.DialogInterface;

class CancelFinishListener implements
		android.content.DialogInterface.OnClickListener {

	final Activity_login_Info activity;

	CancelFinishListener(Activity_login_Info activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		this.activity.finish();
	}
}
