/*
 * Button handler for the password-changed dialog. It broadcasts the finish action, saves "iscool"
 * as true and "isAutoLogin" as false, opens the login check screen and finishes the current
 * activity. It commits through the fragment's shared editor.
 */
package com.talvirex.lx.mobile.page;

import android.content.DialogInterface;
import android.content.Intent;

class PasswordChangedDialogListener implements DialogInterface.OnClickListener {
	final PasswordModifyFragment fragment;
	PasswordChangedDialogListener(PasswordModifyFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent=new Intent();
		intent.setAction("com.talvirex.lx.mobile.isFinish");
		fragment.activity.sendBroadcast(intent);
		
		fragment.prefsEditor.putBoolean("iscool", true);
		fragment.prefsEditor.putBoolean("isAutoLogin", false);
		fragment.prefsEditor.commit();
		Intent i = new Intent();
		i.setClass(fragment.activity, Activity_login_check.class);
		fragment.startActivity(i);
		dialog.cancel();
		fragment.activity.finish();
	}
}
