/*
 * Button handler that only finishes the WarnActivity; unlike ExitClickListener, it does not kill
 * the process.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnExitClickListener implements DialogInterface.OnClickListener {
	final WarnActivity activity;

	WarnExitClickListener(WarnActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();

	}

}
