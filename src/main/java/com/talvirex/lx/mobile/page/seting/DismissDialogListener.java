/*
 * Dialog button handler whose only action is to cancel the dialog that received the click.
 */
package com.talvirex.lx.mobile.page.seting;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final UserCenterFragment owner;
	DismissDialogListener(UserCenterFragment owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
