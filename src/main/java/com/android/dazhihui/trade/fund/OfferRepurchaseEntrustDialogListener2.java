/*
 * On click, shows dialog 1 of the repurchase entrust screen, the only action this listener takes.
 */
package com.android.dazhihui.trade.fund;

class OfferRepurchaseEntrustDialogListener2 implements android.view.View.OnClickListener {
	final OfferRepurchaseEntrust entrust;

	OfferRepurchaseEntrustDialogListener2(OfferRepurchaseEntrust entrust) {
		super();
		this.entrust = entrust;
	}

	@Override
	public void onClick(android.view.View v) {
		this.entrust.showDialog(1);
	}
}
