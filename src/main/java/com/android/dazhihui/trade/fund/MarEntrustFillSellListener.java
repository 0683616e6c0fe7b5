/*
 * Click handler that fills the MarEntrust price box from limitUpView, under the same gate as the
 * buy-price fill.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Copies the limit-up price (1172) into the price box.
 */
class MarEntrustFillSellListener implements View.OnClickListener {
    final MarEntrust entrust;

    MarEntrustFillSellListener(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public void onClick(View v) {
        // Outside margin mode the fill always applies; in margin mode only when the first type is
        // selected.
        if (!this.entrust.marginEnabled || (this.entrust.marginEnabled && this.entrust.typeSpinner.getSelectedItemPosition() == 0)) {
            // Copied verbatim: whatever the view shows, even an empty string, replaces the typed
            // price.
            this.entrust.priceEdit.setText(this.entrust.limitUpView.getText().toString());
        }
    }
}
