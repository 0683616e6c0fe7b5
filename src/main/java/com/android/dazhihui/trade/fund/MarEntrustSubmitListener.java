/*
 * Checks the margin order form before asking for confirmation.
 */
package com.android.dazhihui.trade.fund;

class MarEntrustSubmitListener implements android.view.View.OnClickListener {
	final MarEntrust entrust;

	MarEntrustSubmitListener(MarEntrust entrust) {
		super();
		this.entrust = entrust;
	}

	@Override
	public void onClick(android.view.View v) {
		// When no type is selected, code, price and quantity are all required; otherwise the price
		// may be empty.
		if(!this.entrust.isTypeSelected()) {
			if(this.entrust.stockCodeEdit.getText().length() == 0 || this.entrust.priceEdit.getText().length() == 0 || this.entrust.quantityEdit.getText().length() == 0) {
				this.entrust.showToastByCode(0);
				return;
			}

			// Both branches require a six-character stock code and show toast 1 otherwise.
			if(this.entrust.stockCodeEdit.getText().length() != 6) {
				this.entrust.showToastByCode(1);
				return;
			}
		}
		else {
			if(this.entrust.stockCodeEdit.getText().length() == 0 || this.entrust.quantityEdit.getText().length() == 0) {
				this.entrust.showToastByCode(2);
				return;
			}

			if(this.entrust.stockCodeEdit.getText().length() != 6) {
				this.entrust.showToastByCode(1);
				return;
			}
		}

		this.entrust.confirmOrder();
	}
}
