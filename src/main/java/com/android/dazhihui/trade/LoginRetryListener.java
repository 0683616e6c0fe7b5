package com.android.dazhihui.trade;

import android.view.View;

/**
 * Tab one (normal account) does nothing unless loginType is 1; then it switches to the normal tab.
 */
class LoginRetryListener implements View.OnClickListener {
    final TradeLogin login;

    LoginRetryListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public void onClick(View view) {
        if (TradeLogin.loginType == 1) {
            TradeLogin.register = false;
            this.login.switchToTabOne();
        }
    }
}
