/*
 * Button handler that only finishes the WarnActivity; no result is set and no state changes.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnCloseClickListener implements DialogInterface.OnClickListener {
	final WarnActivity activity;

	WarnCloseClickListener(WarnActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();

	}

}
