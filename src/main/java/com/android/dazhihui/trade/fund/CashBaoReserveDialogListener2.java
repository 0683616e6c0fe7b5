/*
 * Dialog button handler with an empty body, so pressing it leaves the reserve screen untouched.
 */
package com.android.dazhihui.trade.fund;

class CashBaoReserveDialogListener2 implements android.content.DialogInterface.OnClickListener {
	final CashBaoReserve reserve;

	CashBaoReserveDialogListener2(CashBaoReserve reserve) {
		super();
		this.reserve = reserve;
	}

	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
	}
}
