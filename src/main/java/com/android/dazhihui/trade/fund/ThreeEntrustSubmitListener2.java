/*
 * Validates code, price and quantity before showing the confirmation dialog.
 */
package com.android.dazhihui.trade.fund;

class ThreeEntrustSubmitListener2 implements android.view.View.OnClickListener {
	final ThreeEntrust entrust;

	ThreeEntrustSubmitListener2(ThreeEntrust entrust) {
		super();
		this.entrust = entrust;
	}

	@Override
	public void onClick(android.view.View v) {
		// Any empty field gives hint 0; a filled code that is not six characters long gives hint
		// 1.
		if(this.entrust.codeInput.getText().length() != 0 && this.entrust.priceInput.getText().length() != 0 && this.entrust.quantityInput.getText().length() != 0) {
			if(this.entrust.codeInput.getText().length() != 6) {
				this.entrust.showHintToast(1);
			}
			else {
				this.entrust.showConfirmDialog();
			}
		}
		else {
			this.entrust.showHintToast(0);
		}
	}
}
