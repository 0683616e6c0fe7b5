/*
 * View click listener that copies preClosePriceText into priceEdit on every click, as is, with no
 * check of the field's enabled state or the text.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class NewShareEntrustFillListener2 implements View.OnClickListener {
    final NewShareEntrust newShareEntrust;

    NewShareEntrustFillListener2(NewShareEntrust newShareEntrust) {
        this.newShareEntrust = newShareEntrust;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.newShareEntrust.priceEdit.setText(this.newShareEntrust.preClosePriceText.getText().toString());
    }
}
