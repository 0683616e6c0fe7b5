/*
 * Captures the dialog arguments so that DzhHelper.showSessionDialog can post them to the UI
 * thread, where run builds the dialog through showSessionConfirm with the activity as its context.
 */
package com.android.dazhihui;

import android.app.Activity;

class ShowDialogRunnable implements Runnable {
	final Activity activity;
	final ConnectionManager session;
	final String message;
	final boolean cancelOnTouchOutside;

	ShowDialogRunnable(Activity activity, ConnectionManager session, String message, boolean cancelOnTouchOutside) {
		this.activity = activity;
		this.session = session;
		this.message = message;
		this.cancelOnTouchOutside = cancelOnTouchOutside;
	}

	@Override
	public void run() {
		DzhHelper.showSessionConfirm(activity, session, message, cancelOnTouchOutside);
	}

}
