/*
 * Lowers the order quantity by one lot, but only when a stock name and a quantity are both
 * present.
 */
package com.android.dazhihui.trade.fund;

import com.android.dazhihui.util.DrawUtil;

class MarEntrust3QuantityListener implements android.view.View.OnClickListener {
	final MarEntrust3 entrust;

	MarEntrust3QuantityListener(MarEntrust3 entrust) {
		super();
		this.entrust = entrust;
	}

	@Override
	public void onClick(android.view.View v) {
		if((this.entrust.stockNameView.getText().toString() != null) && !this.entrust.stockNameView.getText().toString().equals("") && (this.entrust.quantityInput.getText().toString() != null) && !this.entrust.quantityInput.getText().toString().equals("")) {
			int quantity = DrawUtil.parseIntSafe(this.entrust.quantityInput.getText().toString());
			// Decrease by one lot of 100
			if(quantity >= 100) {
				this.entrust.quantityInput.setText(String.valueOf(quantity - 100));
			}
		}
	}
}
