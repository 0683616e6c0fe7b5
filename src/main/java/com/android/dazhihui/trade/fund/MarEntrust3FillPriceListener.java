/*
 * Copies the bid2View value into the price input under the same rule: margin mode is off, or the
 * spinner is at position 0.
 */
package com.android.dazhihui.trade.fund;

class MarEntrust3FillPriceListener implements android.view.View.OnClickListener {
	final MarEntrust3 entrust;

	MarEntrust3FillPriceListener(MarEntrust3 entrust) {
		super();
		this.entrust = entrust;
	}

	@Override
	public void onClick(android.view.View v) {
		if(!entrust.isMarginMode || (entrust.isMarginMode && entrust.entrustTypeSpinner
				.getSelectedItemPosition() == 0)) {
			entrust.priceInput.setText(entrust.bid2View.getText().toString());
		}
	}
}
