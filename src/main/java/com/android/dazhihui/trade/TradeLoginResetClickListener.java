/*
 * When the static TradeLogin.loginType is 0, a click clears the static register flag and switches
 * the login screen to its second tab; otherwise nothing happens.
 */
package com.android.dazhihui.trade;

import android.view.View;

class TradeLoginResetClickListener implements View.OnClickListener {
    final TradeLogin login;

    TradeLoginResetClickListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public void onClick(View view) {
        if (TradeLogin.loginType == 0) {
            TradeLogin.register = false;
            this.login.switchToTabTwo();
        }
    }
}
