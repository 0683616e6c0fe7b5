/*
 * Confirm-button handler that sets the entrust flags and then sends the order.
 */
package com.android.dazhihui.trade.fund;

class EntrustNewConfirmListener2 implements android.content.DialogInterface.OnClickListener {
	final EntrustNew entrustNew;

	EntrustNewConfirmListener2(EntrustNew entrustNew) {
		super();
		this.entrustNew = entrustNew;
	}

	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		// Both flags are set before sendEntrust, so the send reads these values.
		this.entrustNew.entrustFlag = "0";
		this.entrustNew.confirmFlag = "1";
		this.entrustNew.sendEntrust();
	}
}
