/*
 * On click, clears the stock fields of the second margin entrust screen.
 */
package com.android.dazhihui.trade.fund;

class MarEntrust2QueryListener implements android.view.View.OnClickListener {
	final MarEntrust2 entrust;

	MarEntrust2QueryListener(MarEntrust2 entrust) {
		super();
		this.entrust = entrust;
	}

	@Override
	public void onClick(android.view.View v) {
		this.entrust.clearStockFields();
	}
}
