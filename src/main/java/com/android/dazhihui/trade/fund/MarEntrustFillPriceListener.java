/*
 * Fills the price field with the previous-close price when margin is off or the first type is
 * selected.
 */
package com.android.dazhihui.trade.fund;

class MarEntrustFillPriceListener implements android.view.View.OnClickListener {
	final MarEntrust entrust;

	MarEntrustFillPriceListener(MarEntrust entrust) {
		super();
		this.entrust = entrust;
	}

	@Override
	public void onClick(android.view.View v) {
		if(!entrust.marginEnabled || (entrust.marginEnabled && entrust.typeSpinner
				.getSelectedItemPosition() == 0)) {
			entrust.priceEdit.setText(this.entrust.prevClosePriceView.getText().toString());
		}
	}
}
