package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Copies the buy-1 price into the price field while it is enabled.
 */
class EntrustNewFillTextListener implements View.OnClickListener {
    final EntrustNew entrust;

    EntrustNewFillTextListener(EntrustNew entrustNew) {
        this.entrust = entrustNew;
    }

    @Override
    public void onClick(View view) {
        if (this.entrust.priceEdit.isEnabled()) {
            this.entrust.priceEdit.setText(this.entrust.buy1View.getText().toString());
        }
    }
}
