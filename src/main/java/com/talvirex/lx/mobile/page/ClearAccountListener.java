/*
 * Blanks the password and token of the first saved account and saves it. It then returns to the
 * login check screen with isBypass false and finishes the current activity.
 */
package com.talvirex.lx.mobile.page;

import android.content.DialogInterface;
import android.content.Intent;

import com.talvirex.system.AccountInfo;

class ClearAccountListener implements
		android.content.DialogInterface.OnClickListener {

	final Activity_login_Info activity;

	ClearAccountListener(
			Activity_login_Info activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Requires accountList to hold at least one entry; get(0) throws on an empty list.
		AccountInfo accountInfo = this.activity.accountList
				.get(0);

		accountInfo.setPassword("");
		accountInfo.setToken("");

		this.activity.saveAccount(accountInfo);

		Intent intent = new Intent();

		// CLEAR_TOP brings back an existing login check instance and removes the activities above
		// it, instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("isBypass", false);
		intent.setClass(this.activity,
				Activity_login_check.class);
		this.activity.startActivity(intent);

		this.activity.finish();
	}
}
