/*
 * Connection listener for the login info screen. It logs when the connection starts and ignores
 * disconnection.
 */
package com.talvirex.lx.mobile.page;

import com.android.dazhihui.ConnectionManager;
import com.talvirex.base.log.Logger;

class LoginInitListener implements
		ConnectionManager.ConnectionListener {

	final Activity_login_Info activity;

	LoginInitListener(Activity_login_Info activity) {
		this.activity = activity;
	}

	@Override
	public void onConnecting() {
		Logger.log("大智慧初始化开始    8888888");
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onReady() {
		Logger.log("大智慧初始化结束    8888888");
		// Runs only once the connection reports ready, and re-applies the system's current login
		// account.
		this.activity.system
				.applyLoginAccount(this.activity.system
						.getLoginAccount());
	}
}
