/*
 * Copies the volumeView text into the price field when margin is off or the type spinner is at
 * position 0.
 */
package com.android.dazhihui.trade.fund;

class MarEntrustFillAmountListener implements android.view.View.OnClickListener {
	final MarEntrust entrust;

	MarEntrustFillAmountListener(MarEntrust entrust) {
		super();
		this.entrust = entrust;
	}

	@Override
	public void onClick(android.view.View v) {
		if(!this.entrust.marginEnabled || (this.entrust.marginEnabled && this.entrust.typeSpinner
				.getSelectedItemPosition() == 0)) {
			this.entrust.priceEdit.setText(this.entrust.volumeView.getText().toString());
		}
	}
}
