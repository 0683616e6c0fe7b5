package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Copies the buy-3 price into the price field while it is enabled.
 */
class EntrustNewFillAdListener implements View.OnClickListener {
    final EntrustNew entrust;

    EntrustNewFillAdListener(EntrustNew entrustNew) {
        this.entrust = entrustNew;
    }

    @Override
    public void onClick(View view) {
        if (this.entrust.priceEdit.isEnabled()) {
            this.entrust.priceEdit.setText(this.entrust.buy3View.getText().toString());
        }
    }
}
