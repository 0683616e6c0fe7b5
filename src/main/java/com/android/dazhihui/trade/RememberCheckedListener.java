/*
 * Copies the remember box's checked state into the static TradeLogin.rememberAccount flag each
 * time the box is toggled.
 */
package com.android.dazhihui.trade;

import android.widget.CompoundButton;

/**
 * The remember box decides whether a successful login saves the account (record 39).
 */
class RememberCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final TradeLogin login;

    RememberCheckedListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The flag is static, so the last toggle holds for every TradeLogin until the box changes
        // again.
        TradeLogin.rememberAccount = isChecked;
    }
}
