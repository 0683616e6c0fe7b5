/*
 * Returns a decline to the calling screen: the result is RESULT_OK (-1) with a Bundle whose
 * "confirm" is false, and then the warning activity finishes.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class WarnDeclineListener implements DialogInterface.OnClickListener {
	final WarnActivity activity;

	WarnDeclineListener(WarnActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("confirm", false);
		intent.putExtras(bundle);
		// The result must be set before finish() so that it is delivered to the caller.
		this.activity.setResult(-1, intent);
		this.activity.finish();
	}
}
