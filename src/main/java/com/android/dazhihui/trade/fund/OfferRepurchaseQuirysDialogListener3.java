/*
 * On click, shows dialog 3 of the repurchase query screen, the only action this listener takes.
 */
package com.android.dazhihui.trade.fund;

class OfferRepurchaseQuirysDialogListener3 implements android.view.View.OnClickListener {
	final OfferRepurchaseQuirys quirys;

	OfferRepurchaseQuirysDialogListener3(OfferRepurchaseQuirys quirys) {
		super();
		this.quirys = quirys;
	}

	@Override
	public void onClick(android.view.View v) {
		this.quirys.showDialog(3);
	}
}
