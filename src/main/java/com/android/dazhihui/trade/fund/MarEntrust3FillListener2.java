package com.android.dazhihui.trade.fund;

/**
 * Copies the limit-up value into the price input when the price may be set by hand.
 */
class MarEntrust3FillListener2 implements android.view.View.OnClickListener {
	final MarEntrust3 entrust;

	MarEntrust3FillListener2(MarEntrust3 entrust) {
		super();
		this.entrust = entrust;
	}

	@Override
	public void onClick(android.view.View v) {
		// The condition reduces to: margin mode is off, or the type spinner is at position 0.
		if(!entrust.isMarginMode || (entrust.isMarginMode && entrust.entrustTypeSpinner
				.getSelectedItemPosition() == 0)) {
			entrust.priceInput.setText(entrust.limitUpView.getText().toString());
		}
	}
}
