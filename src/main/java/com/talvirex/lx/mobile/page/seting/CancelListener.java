/*
 * Neutral-button handler for the exit dialog that does nothing itself, so the dialog's default
 * dismissal on a button press closes it.
 */
package com.talvirex.lx.mobile.page.seting;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
	final ExitConfirmClickListener owner;
	CancelListener(ExitConfirmClickListener owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
