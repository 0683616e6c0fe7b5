/*
 * Close-button handler that finishes the TradeLoginInfo screen and does nothing else.
 */
package com.android.dazhihui.trade;

import android.view.View;

class LoginInfoCloseListener implements View.OnClickListener {
    final TradeLoginInfo info;

    LoginInfoCloseListener(TradeLoginInfo tradeLoginInfo) {
        this.info = tradeLoginInfo;
    }

    @Override
    public void onClick(View view) {
        this.info.finish();
    }
}
