package com.android.dazhihui.trade.fund;

/**
 * Dialog button handler with an empty body; it only keeps the entrust screen reference.
 */
class EntrustNewDialogListener2 implements android.content.DialogInterface.OnClickListener {
	final EntrustNew entrustNew;

	EntrustNewDialogListener2(EntrustNew entrustNew) {
		super();
		this.entrustNew = entrustNew;
	}

	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
	}
}
