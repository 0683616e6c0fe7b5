/*
 * Opens Activity_show_dialog_group with ACTION 7 from the owner fragment's activity, the same
 * screen AccountClickListener opens with ACTION 10.
 */
package com.talvirex.lx.mobile.page.seting;

import android.content.Intent;
import android.view.View;

import com.talvirex.lx.mobile.page.Activity_show_dialog_group;

class ShowDialogClickListener implements View.OnClickListener {
	final UserCenterFragment owner;
	ShowDialogClickListener(UserCenterFragment owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		i.setClass(owner.activity,
				Activity_show_dialog_group.class);
		i.putExtra("ACTION", 7);
		owner.startActivity(i);
	}
}
