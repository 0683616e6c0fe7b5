/*
 * Click handler that copies buyLevel5Text into the NewShareEntrust price field on every click,
 * without checking whether the field is enabled.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class NewShareEntrustFillListener implements View.OnClickListener {
    final NewShareEntrust entrust;

    NewShareEntrustFillListener(NewShareEntrust newShareEntrust) {
        this.entrust = newShareEntrust;
    }

    @Override
    public void onClick(View v) {
        this.entrust.priceEdit.setText(this.entrust.buyLevel5Text.getText().toString());
    }
}
