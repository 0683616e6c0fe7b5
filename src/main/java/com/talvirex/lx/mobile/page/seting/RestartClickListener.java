/*
 * Restarts the app from the confirmation dialog: it builds the package's own launch intent, adds
 * FLAG_ACTIVITY_CLEAR_TOP so activities above that one in the task are cleared, starts it, then
 * cancels the dialog.
 */
package com.talvirex.lx.mobile.page.seting;

import android.content.DialogInterface;
import android.content.Intent;

class RestartClickListener implements DialogInterface.OnClickListener
{
    final SettingFragment owner;

    RestartClickListener(SettingFragment fragment) {
        owner = fragment;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent launch = owner.activity
				.getBaseContext()
				.getPackageManager()
				.getLaunchIntentForPackage(
						owner.activity.getBaseContext()
								.getPackageName());

		launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		owner.startActivity(launch);
		dialog.cancel();
	}
}
