package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Copies the amount view text into the price box without any check.
 */
class NewShareEntrustFillFirstListener implements View.OnClickListener {
    final NewShareEntrust owner;
    NewShareEntrustFillFirstListener(NewShareEntrust entrust) { this.owner = entrust; }
    @Override
    public void onClick(View v) {
        owner.priceEdit.setText(owner.amountView.getText().toString());
    }
}
