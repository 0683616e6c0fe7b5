/*
 * Handles an account tap. A user whose type equals one fixed label gets showPhoneChangeTip, and
 * any other user opens Activity_show_dialog_group with ACTION 10.
 */
package com.talvirex.lx.mobile.page.seting;

import android.content.Intent;
import android.view.View;

import com.talvirex.lx.mobile.page.Activity_show_dialog_group;

class AccountClickListener implements View.OnClickListener {
	final UserCenterFragment owner;
	AccountClickListener(UserCenterFragment owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		if ("体验客户".equals(owner.app.getUserType())) {
			owner.showPhoneChangeTip();
		} else {
			Intent i = new Intent();
			i.setClass(owner.activity,
					Activity_show_dialog_group.class);
			i.putExtra("ACTION", 10);
			owner.startActivity(i);
		}
	}
}
