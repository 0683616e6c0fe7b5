package com.android.dazhihui.trade;

import android.view.View;

/**
 * Shows a new code when no branch is chosen; otherwise logs in once the verify input passes,
 * as a credit account when loginType is 1, and shows a new code.
 */
class LoginClickListener implements View.OnClickListener {
    final TradeLogin login;

    LoginClickListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public void onClick(View view) {
        if (!this.login.checkRegion()) {
            this.login.refreshVerifyCode();
        } else if (this.login.checkVerifyInput()) {
            if (TradeLogin.loginType == 1) {
                this.login.submitLoginAlt();
            } else {
                this.login.submitLogin();
            }
            this.login.refreshVerifyCode();
        }
    }
}
