/*
 * Handles a pick in the server-address dialog. The chosen index is stored in preferences and on
 * the login activity, then passed to the system's selectAddress with a callback that applies the
 * matching server. Finally the login button is re-enabled and the dialog dismissed.
 */
package com.talvirex.lx.mobile.page;

import android.content.DialogInterface;

import com.talvirex.base.log.Logger;

class AddressMenuListener implements DialogInterface.OnClickListener {

	final Activity_login_check activity;

	AddressMenuListener(
			Activity_login_check activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Logger.log(new StringBuilder(
				String.valueOf(this.activity.logTag))
				.append("    showMenuDialog    arg1=")
				.append(which).toString());

		// The index is put into the editor before selectAddress but is only committed after it.
		this.activity.prefsEditor.putInt("addressIndex",
				which);
		this.activity.addressIndex = which;

		this.activity.system.selectAddress(
				which,
				this.activity.context,
				new AddressSelectCallback(this));

		this.activity.prefsEditor.commit();

		// bypassLogin is a static flag on the activity class, cleared before the lock check runs.
		Activity_login_check.bypassLogin = false;
		this.activity.isAppLockedInBackground();

		this.activity.loginButton.setEnabled(true);
		dialog.dismiss();
	}
}
