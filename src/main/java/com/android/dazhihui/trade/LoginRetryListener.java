package com.android.dazhihui.trade;

import android.view.View;

/**
 * Retry does nothing unless loginState is 1; then it clears the fields and reconnects.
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
            this.login.clearFields();
            this.login.reconnect();
        }
    }
}
