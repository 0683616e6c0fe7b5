/*
 * Picks the login info screen's next step from message codes. 0 auto-logs in with a saved account
 * or opens the check screen. 1 resets the request manager and enters the main page. 2 opens the
 * check screen with the check bypassed. 3 enters the main page only if already logged in. Codes
 * other than 0 to 3 are ignored.
 */
package com.talvirex.lx.mobile.page;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talvirex.system.AccountInfo;
import com.talvirex.system.AccountStore;
import com.talvirex.system.SystemHelper;

import java.util.Vector;

/**
 * 登录页Handler 处理后续事件
 * 若为自动登录且有保存的帐号 取出帐号信息继续登录
 * 否则跳转登录验证界面
 */
class LoginMessageHandler extends Handler {
	final Activity_login_Info owner;

	LoginMessageHandler(Activity_login_Info o) {
		owner = o;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 0: {
			// Accounts come from the lxzq_user preference, and only the first one is used for auto
			// login.
			Vector<AccountInfo> loginAccounts = AccountStore.parseAccounts(owner.prefs2
					.getString("lxzq_user", ""));
			if (owner.prefs2.getBoolean("isAutoLogin", false)
					&& loginAccounts.size() > 0) {
				AccountInfo theUserAccount = loginAccounts.get(0);
				String password = owner.decodePassword(theUserAccount.getEncodedPassword(),
						theUserAccount.getPasswordKey());
				owner.login(theUserAccount.getAccount(), password);
			} else {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("isBypass", false);
				intent.setClass(owner, Activity_login_check.class);
				owner.startActivity(intent);
				// Finishing keeps the login info screen out of the back stack behind the check
				// screen.
				owner.finish();

			}

		}
			break;
		case 1: {
			owner.system.getRequestManager().reset();
			owner.enterMainPage();
		}
			break;
		case 2: {// 跳转到登录验证界面 并绕过验证

			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("isBypass", true);
			intent.setClass(owner, Activity_login_check.class);
			owner.startActivity(intent);
			owner.finish();

		}
			break;
		case 3:
			if (SystemHelper.isLoggedIn(owner.context)) {

				owner.enterMainPage();
			} else {

				owner.isAppLockedInBackground();
			}
			break;
		}
	}
}
