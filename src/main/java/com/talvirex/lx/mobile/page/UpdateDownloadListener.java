/*
 * Update dialog handler. It broadcasts the isFinish action, opens the system's update URL in a
 * VIEW intent, then kills the app's own process.
 */
package com.talvirex.lx.mobile.page;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UpdateDownloadListener implements
		android.content.DialogInterface.OnClickListener {

	final Activity_login_Info activity;

	UpdateDownloadListener(
			Activity_login_Info activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			Intent Finishintent = new Intent();
			Finishintent.setAction("com.talvirex.lx.mobile.isFinish");
			this.activity.context.sendBroadcast(Finishintent);
			Uri uri = Uri.parse(this.activity.system.getUpdateUrl());
			Intent updateIntent = new Intent(
					"android.intent.action.VIEW", uri);
			this.activity
					.startActivity(updateIntent);
			// The process is killed only after the viewer launch has been requested. Any exception
			// thrown earlier, such as no app to view the URI, skips the kill.
			android.os.Process.killProcess(android.os.Process
					.myPid());
		} catch (Exception e) {
		}
	}
}
