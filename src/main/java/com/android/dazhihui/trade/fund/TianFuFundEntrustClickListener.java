/*
 * Click handler that calls clearInputs on its TianFuFundEntrust screen on every click.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class TianFuFundEntrustClickListener implements View.OnClickListener {
    final TianFuFundEntrust entrust;

    TianFuFundEntrustClickListener(TianFuFundEntrust tianFuFundEntrust) {
        this.entrust = tianFuFundEntrust;
    }

    @Override
    public void onClick(View v) {
        this.entrust.clearInputs();
    }
}
