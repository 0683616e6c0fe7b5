package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Copies sellPriceView's text into the price input when margin mode is off, or when it is on and
 * the entrust-type spinner is at position 0.
 */
class MarEntrust3FillThirdListener implements View.OnClickListener {
    final MarEntrust3 owner;
    MarEntrust3FillThirdListener(MarEntrust3 entrust) { this.owner = entrust; }
    @Override
    public void onClick(View v) {
        if (!owner.isMarginMode || (owner.isMarginMode && owner.entrustTypeSpinner.getSelectedItemPosition() == 0)) {
            owner.priceInput.setText(owner.sellPriceView.getText().toString());
        }
    }
}
