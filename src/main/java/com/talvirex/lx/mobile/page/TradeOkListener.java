/*
 * Button listener for the failure dialog of the trade-account request; a click only cancels the
 * dialog, so the user can correct the customer number and retry.
 */
package com.talvirex.lx.mobile.page;

import android.content.DialogInterface;

class TradeOkListener implements DialogInterface.OnClickListener {
    TradeOkListener(TradeAccountFragment tradeAccountFragment) {
        this.tradeAccountFragment = tradeAccountFragment;
    }

    final TradeAccountFragment tradeAccountFragment;

    @Override
    public void onClick(DialogInterface di, int arg1) {
        di.cancel();
    }
}
