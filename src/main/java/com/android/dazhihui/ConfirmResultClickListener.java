/*
 * Confirm button of the second confirmation dialog: ends the WarnActivity with RESULT_OK and an
 * intent whose extras carry the boolean "confirm" set to true.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * 二次确认-》确定
 * 
 */
class ConfirmResultClickListener implements DialogInterface.OnClickListener {
	final WarnActivity activity;

	ConfirmResultClickListener(WarnActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent i = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("confirm", true);
		i.putExtras(bundle);
		// The result is set before finish so that it is returned to the activity that started this
		// one.
		activity.setResult(Activity.RESULT_OK, i);
		activity.finish();

	}

}
