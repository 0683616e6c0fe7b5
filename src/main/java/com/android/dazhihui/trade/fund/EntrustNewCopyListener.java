package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Fills the price with the buy-4 price, only while the price box is editable.
 */
class EntrustNewCopyListener implements View.OnClickListener {
    final EntrustNew owner;
    EntrustNewCopyListener(EntrustNew entrust) { this.owner = entrust; }
    @Override
    public void onClick(View v) {
        if (owner.priceEdit.isEnabled()){
            owner.priceEdit.setText(owner.buy4View.getText().toString());
        }
    }
}
