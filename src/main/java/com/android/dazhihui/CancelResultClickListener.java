/*
 * Dialog button handler that ends the given WarnActivity with RESULT_CANCELED and no data intent,
 * so the caller receives no "confirm" extra.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.content.DialogInterface;

class CancelResultClickListener implements DialogInterface.OnClickListener {
	final WarnActivity activity;

	CancelResultClickListener(WarnActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(Activity.RESULT_CANCELED, null);
		activity.finish();

	}

}
