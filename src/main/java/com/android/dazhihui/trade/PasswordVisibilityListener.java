package com.android.dazhihui.trade;

import android.widget.CompoundButton;

/**
 * Toggles masking of the account field; the text is read before the input type changes and written back after
 * it, so the typed value survives the switch.
 */
class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final TradeLogin login;

    PasswordVisibilityListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        String password;
        if (isChecked) {
            TradeLogin.hideAccount = true;
            // The dropdown is refreshed so its rows follow the new flag.
            this.login.accountDropdown.notifyItemsChanged();
            password = this.login.accountInput.getText().toString();
            this.login.accountInput.setInputType(129);
            this.login.accountInput.setText(password);
            return;
        }
        TradeLogin.hideAccount = false;
        this.login.accountDropdown.notifyItemsChanged();
        password = this.login.accountInput.getText().toString();
        this.login.accountInput.setInputType(1);
        this.login.accountInput.setText(password);
    }
}
