/*
 * View click listener that copies sellPrice4View's text into priceEdit unless marginEnabled is set
 * and typeSpinner sits off position 0.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class MarEntrustFillClickListener implements View.OnClickListener {
    final MarEntrust marEntrust;

    MarEntrustFillClickListener(MarEntrust marEntrust) {
        this.marEntrust = marEntrust;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Equivalent to: not marginEnabled, or spinner position 0; e.g. margin on with position 2
        // leaves the price untouched.
        if (!this.marEntrust.marginEnabled || (this.marEntrust.marginEnabled && this.marEntrust.typeSpinner.getSelectedItemPosition() == 0)) {
            this.marEntrust.priceEdit.setText(this.marEntrust.sellPrice4View.getText().toString());
        }
    }
}
