/*
 * Dialog button handler with an empty body; it only keeps the vote entrust screen.
 */
package com.android.dazhihui.trade.fund;

class VoteEntrustDialogListener implements android.content.DialogInterface.OnClickListener {
	final VoteEntrust entrust;

	VoteEntrustDialogListener(VoteEntrust entrust) {
		super();
		this.entrust = entrust;
	}

	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
	}
}
