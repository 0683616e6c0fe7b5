/*
 * Cancel button of the success dialog; it only closes the dialog and leaves the trade-account page
 * open.
 */
package com.talvirex.lx.mobile.page;

import android.content.DialogInterface;

class TradeCancelListener implements DialogInterface.OnClickListener {
    TradeCancelListener(TradeAccountFragment tradeAccountFragment) {
        this.tradeAccountFragment = tradeAccountFragment;
    }

    final TradeAccountFragment tradeAccountFragment;

    @Override
    public void onClick(DialogInterface di, int arg1) {
        di.cancel();
    }
}
