package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Copies the sellLevel4Text value into the price box with no condition, even when no stock is
 * loaded.
 */
class NewShareEntrustFillSecondListener implements View.OnClickListener {
    final NewShareEntrust owner;
    NewShareEntrustFillSecondListener(NewShareEntrust entrust) { this.owner = entrust; }
    @Override
    public void onClick(View v) {
        owner.priceEdit.setText(owner.sellLevel4Text.getText().toString());
    }
}
