/*
 * Click listener that asks the repurchase query page to show its dialog with id 1.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class OfferRepurchaseQuirysDialogListener2 implements View.OnClickListener {

	final OfferRepurchaseQuirys quirys;

	OfferRepurchaseQuirysDialogListener2(OfferRepurchaseQuirys quirys) {
		this.quirys = quirys;
	}

	public void onClick(View v) {
		quirys.showDialog(1);
	}
}
