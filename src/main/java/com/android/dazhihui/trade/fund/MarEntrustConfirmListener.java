/*
 * Click handler that only calls MarEntrust.clearInputs; nothing is asked or sent.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * The second button of the MarEntrust form empties it, as the reset button of MarEntrust3 does.
 */
class MarEntrustConfirmListener implements View.OnClickListener {
    final MarEntrust entrust;

    MarEntrustConfirmListener(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public void onClick(View v) {
        this.entrust.clearInputs();
    }
}
