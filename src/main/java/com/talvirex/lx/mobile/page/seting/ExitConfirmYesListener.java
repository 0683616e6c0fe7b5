/*
 * Confirms the exit by storing the current user's data in preferences under the user key and
 * committing it, then asks the host Activity_Base to stop push and exit.
 */
package com.talvirex.lx.mobile.page.seting;

import android.content.DialogInterface;

import com.talvirex.lx.mobile.page.Activity_Base;
import com.talvirex.base.log.Logger;

class ExitConfirmYesListener implements DialogInterface.OnClickListener {
	final ExitConfirmClickListener owner;
	ExitConfirmYesListener(ExitConfirmClickListener owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Logger.log("我已经，退出程序，");
		owner.owner.prefsEditor.putString(owner.owner.app.getUserKey(),
				owner.owner.app.getUserData());
		owner.owner.prefsEditor.commit();
		((Activity_Base) owner.owner.activity).stopPushAndExit();
	}
}
