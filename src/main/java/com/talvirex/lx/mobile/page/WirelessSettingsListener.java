/*
 * Dialog handler that opens the system wireless settings screen. It then cancels the dialog and
 * finishes the login info activity.
 */
package com.talvirex.lx.mobile.page;

import android.content.DialogInterface;
import android.content.Intent;

class WirelessSettingsListener implements
		android.content.DialogInterface.OnClickListener {

	final Activity_login_Info activity;

	WirelessSettingsListener(
			Activity_login_Info activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intentWifi = new Intent();
		intentWifi
				.setAction("android.settings.WIRELESS_SETTINGS");
		this.activity.startActivity(intentWifi);
		dialog.cancel();
		this.activity.finish();
	}
}
