package com.android.dazhihui.trade;

import android.view.View;

/**
 * Clears the form when input is incomplete; otherwise logs in only after confirmation, choosing
 * the certificate path when loginState is 1.
 */
class LoginClickListener implements View.OnClickListener {
    final TradeLogin login;

    LoginClickListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public void onClick(View view) {
        if (!this.login.isInputFilled()) {
            this.login.resetForm();
        } else if (this.login.isConfirmed()) {
            if (TradeLogin.loginType == 1) {
                this.login.loginWithCert();
            } else {
                this.login.loginWithPassword();
            }
            this.login.resetForm();
        }
    }
}
