/*
 * Dialog button handler tied to a TradeMenu whose click leaves all state unchanged and ignores the
 * button index.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

class TradeMenuNoOpListener implements DialogInterface.OnClickListener {
    final TradeMenu menu;

    TradeMenuNoOpListener(TradeMenu tradeMenu) {
        this.menu = tradeMenu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
