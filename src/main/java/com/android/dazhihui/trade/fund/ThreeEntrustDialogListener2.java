package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * Dialog button listener tied to a ThreeEntrust page; its onClick body is empty, so a press runs
 * no page code.
 */
class ThreeEntrustDialogListener2 implements DialogInterface.OnClickListener {

	final ThreeEntrust entrust;

	ThreeEntrustDialogListener2(ThreeEntrust entrust) {
		this.entrust = entrust;
	}

	public void onClick(DialogInterface di, int which) {
	}

}
