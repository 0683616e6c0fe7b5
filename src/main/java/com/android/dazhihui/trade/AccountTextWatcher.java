/*
 * Clears the password field on an account edit that changes the number of characters.
 */
package com.android.dazhihui.trade;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A changed account clears the password typed for the previous one.
 */
class AccountTextWatcher implements TextWatcher {
    final TradeLogin login;

    AccountTextWatcher(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // before != count skips replacements of equal length: swapping one selected digit for
        // another leaves the password. The null check covers a form whose password field is not
        // set.
        if (this.login.passwordEdit != null && before != count) {
            this.login.passwordEdit.setText("");
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
