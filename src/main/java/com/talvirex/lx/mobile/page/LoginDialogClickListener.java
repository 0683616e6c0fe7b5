/*
 * Dialog button listener for the login info screen: any button sends message 3 to its handler3.
 */
package com.talvirex.lx.mobile.page;

import android.content.DialogInterface;

class LoginDialogClickListener implements DialogInterface.OnClickListener {
	final Activity_login_Info owner;

	LoginDialogClickListener(Activity_login_Info o) {
		owner = o;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.handler3.sendEmptyMessage(3);
	}
}
