/*
 * Dialog button listener that runs the handler's submit without checking which button was pressed.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class CashBaoHandlerDialogListener2 implements
		DialogInterface.OnClickListener {
	final CashBaoHandler handler;

	CashBaoHandlerDialogListener2(CashBaoHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.submit();
	}

}
