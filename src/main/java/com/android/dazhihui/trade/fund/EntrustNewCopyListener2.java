package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Copies the buy-2 price into the price field, but only while that field is enabled.
 */
class EntrustNewCopyListener2 implements View.OnClickListener {
    final EntrustNew entrust;

    EntrustNewCopyListener2(EntrustNew entrustNew) {
        this.entrust = entrustNew;
    }

    @Override
    public void onClick(View view) {
        if (this.entrust.priceEdit.isEnabled()) {
            this.entrust.priceEdit.setText(this.entrust.buy2View.getText().toString());
        }
    }
}
