/*
 * Reacts to each edit of the MarColTransfer code field; the other two callbacks do nothing.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Stock code field of MarColTransfer: a complete code is looked up (11102), and the reply goes on
 * to ask for the quantity that can be moved; any other length clears name, quantity and amount.
 */
class MarColTransferTextWatcher implements TextWatcher {
    final MarColTransfer transfer;

    MarColTransferTextWatcher(MarColTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the length counts, so every change that leaves exactly six characters sends a new
        // query. For example, replacing one digit of a full code queries again; the characters
        // themselves are not checked here.
        if (s.length() == 6) {
            this.transfer.queryStock();
            return;
        }
        // Any shorter or longer text empties the fields that depend on the code, so no old values
        // stay beside a partial code.
        this.transfer.clearAmount();
    }
}
