/*
 * View click listener that copies bid4View's text into priceInput unless margin mode is on and the
 * entrust type spinner sits off position 0.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class MarEntrust3FillClickListener implements View.OnClickListener {
    final MarEntrust3 marEntrust3;

    MarEntrust3FillClickListener(MarEntrust3 marEntrust3) {
        this.marEntrust3 = marEntrust3;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The condition reduces to: not isMarginMode, or spinner position 0; e.g. margin mode with
        // position 1 leaves the price untouched.
        if (!this.marEntrust3.isMarginMode || (this.marEntrust3.isMarginMode && this.marEntrust3.entrustTypeSpinner.getSelectedItemPosition() == 0)) {
            this.marEntrust3.priceInput.setText(this.marEntrust3.bid4View.getText().toString());
        }
    }
}
