/*
 * Click handler for NewShareEntrust that writes one quote level into priceEdit.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Copies the sell-2 price (sellLevel3Text) into the price box without any check.
 */
class NewShareEntrustCodeClickListener implements View.OnClickListener {
    final NewShareEntrust owner;

    NewShareEntrustCodeClickListener(NewShareEntrust entrust) {
        this.owner = entrust;
    }

    @Override
    public void onClick(View v) {
        // An empty quote copies an empty price. No stock check is made here, unlike the Done
        // handler.
        owner.priceEdit.setText(owner.sellLevel3Text.getText().toString());
    }
}
