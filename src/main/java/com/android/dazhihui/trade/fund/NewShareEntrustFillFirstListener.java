package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Copies the sell-4 price (buyLevel3Text) into the price box without any check.
 */
class NewShareEntrustFillFirstListener implements View.OnClickListener {
    final NewShareEntrust owner;
    NewShareEntrustFillFirstListener(NewShareEntrust entrust) { this.owner = entrust; }
    @Override
    public void onClick(View v) {
        owner.priceEdit.setText(owner.buyLevel3Text.getText().toString());
    }
}
