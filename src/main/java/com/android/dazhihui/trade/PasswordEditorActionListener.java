/*
 * Any editor action on the password field clicks the login button, whatever the actionId.
 */
package com.android.dazhihui.trade;

import android.view.KeyEvent;
import android.widget.TextView;

import com.android.dazhihui.resources.ResourceIds;

/**
 * The keyboard's action key on the password field presses the login button.
 */
class PasswordEditorActionListener implements TextView.OnEditorActionListener {
    final TradeLogin login;

    PasswordEditorActionListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // performClick returns true when a click listener ran, which tells the TextView that the
        // action was handled.
        return this.login.findViewById(ResourceIds.ViewIds.loginButton).performClick();
    }
}
