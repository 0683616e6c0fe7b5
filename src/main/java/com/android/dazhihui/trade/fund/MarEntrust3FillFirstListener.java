package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Copies bid5VolumeView's text into the price input when margin mode is off, or when it is on and
 * the entrust-type spinner is at position 0.
 */
class MarEntrust3FillFirstListener implements View.OnClickListener {
    final MarEntrust3 owner;
    MarEntrust3FillFirstListener(MarEntrust3 entrust) { this.owner = entrust; }
    @Override
    public void onClick(View v) {
        if (!owner.isMarginMode || (owner.isMarginMode && owner.entrustTypeSpinner.getSelectedItemPosition() == 0)) {
            owner.priceInput.setText(owner.bid5VolumeView.getText().toString());
        }
    }
}
