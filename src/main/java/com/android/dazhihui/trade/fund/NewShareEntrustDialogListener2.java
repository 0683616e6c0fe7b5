/*
 * Dialog button handler with an empty body; it only holds the entrust screen.
 */
package com.android.dazhihui.trade.fund;

class NewShareEntrustDialogListener2 implements android.content.DialogInterface.OnClickListener {
	final NewShareEntrust entrust;

	NewShareEntrustDialogListener2(NewShareEntrust entrust) {
		super();
		this.entrust = entrust;
	}

	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
	}
}
