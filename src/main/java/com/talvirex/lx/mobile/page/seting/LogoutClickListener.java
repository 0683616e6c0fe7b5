/*
 * Logs the user out by turning off auto-login, storing the user's data under the user key,
 * stopping PushMsgService, opening Activity_login_check with isChangeUser set and finishing the
 * current activity.
 */
package com.talvirex.lx.mobile.page.seting;

import android.content.Intent;
import android.view.View;

import com.talvirex.lx.mobile.page.Activity_login_check;
import com.talvirex.lx.mobile.page.push.PushMsgService;

class LogoutClickListener implements View.OnClickListener {
	final UserCenterFragment owner;
	LogoutClickListener(UserCenterFragment owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		owner.prefsEditor.putBoolean("isAutoLogin", false);
		owner.prefsEditor.putString(owner.app.getUserKey(),
				owner.app.getUserData());
		// Committed first, so the preference changes are written before the activity is finished.
		owner.prefsEditor.commit();

		Intent intent2 = new Intent();
		intent2.setClass(owner.activity, PushMsgService.class);
		owner.activity.stopService(intent2);

		Intent intent = new Intent();
		intent.putExtra("isChangeUser", true);
		intent.setClass(owner.activity, Activity_login_check.class);
		owner.startActivity(intent);
		owner.activity.finish();
	}
}
