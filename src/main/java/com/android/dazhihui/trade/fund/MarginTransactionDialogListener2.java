/*
 * Dialog button listener tied to a MarginTransaction page; its onClick body is empty, so a press
 * runs no page code.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class MarginTransactionDialogListener2 implements
		DialogInterface.OnClickListener {
	final MarginTransaction transaction;

	MarginTransactionDialogListener2(MarginTransaction transaction) {
		this.transaction = transaction;
	}

	public void onClick(DialogInterface di, int which) {
	}
}
