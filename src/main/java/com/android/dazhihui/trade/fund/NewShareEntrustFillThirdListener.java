package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Copies the lowPriceText value into the price box with no condition, even if that text is empty.
 */
class NewShareEntrustFillThirdListener implements View.OnClickListener {
    final NewShareEntrust owner;
    NewShareEntrustFillThirdListener(NewShareEntrust entrust) { this.owner = entrust; }
    @Override
    public void onClick(View v) {
        owner.priceEdit.setText(owner.lowPriceText.getText().toString());
    }
}
