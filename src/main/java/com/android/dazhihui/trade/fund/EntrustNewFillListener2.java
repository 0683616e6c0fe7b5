package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Fills the price with the sell-1 price, only while the price box is editable.
 */
class EntrustNewFillListener2 implements View.OnClickListener {
    final EntrustNew owner;
    EntrustNewFillListener2(EntrustNew entrust) { this.owner = entrust; }
    @Override
    public void onClick(View v) {
        if (owner.priceEdit.isEnabled()){
            owner.priceEdit.setText(owner.sell1View.getText().toString());
        }
    }
}
