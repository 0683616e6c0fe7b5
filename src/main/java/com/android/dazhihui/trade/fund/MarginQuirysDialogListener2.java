/*
 * Confirmation handler that submits an order according to the screen's trading mark.
 */
package com.android.dazhihui.trade.fund;

class MarginQuirysDialogListener2 implements android.content.DialogInterface.OnClickListener {
	final MarginQuirys quirys;

	MarginQuirysDialogListener2(MarginQuirys quirys) {
		super();
		this.quirys = quirys;
	}

	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		// Mark 401 submits a sell and 511 a buy; other marks do nothing.
		switch(this.quirys.tradingMark) {
		case 401: {
			this.quirys.submitSellOrder();
			break;
		}
		case 511: {
			this.quirys.submitBuyOrder();
			break;
		}
		default: {
			break;
		}
		}
	}
}
