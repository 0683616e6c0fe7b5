/*
 * Copies the bid5View text into the MarEntrust3 price input. Outside margin mode it always copies;
 * in margin mode it copies only while the entrust type spinner is at position 0.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class MarEntrust3FillSecondListener2 implements View.OnClickListener {
    final MarEntrust3 entrust;

    MarEntrust3FillSecondListener2(MarEntrust3 marEntrust3) {
        this.entrust = marEntrust3;
    }

    @Override
    public void onClick(View view) {
        if (!this.entrust.isMarginMode || (this.entrust.isMarginMode && this.entrust.entrustTypeSpinner.getSelectedItemPosition() == 0)) {
            this.entrust.priceInput.setText(this.entrust.bid5View.getText().toString());
        }
    }
}
