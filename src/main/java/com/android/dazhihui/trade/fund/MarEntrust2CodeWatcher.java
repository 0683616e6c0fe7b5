/*
 * Connects the code field of MarEntrust2 to its lookups; only onTextChanged acts.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Stock code field of the stock repayment view (306): a complete code is looked up (11102), and
 * the reply goes on to ask for the quantities to return; any other length clears them.
 */
class MarEntrust2CodeWatcher implements TextWatcher {
    final MarEntrust2 entrust;

    MarEntrust2CodeWatcher(MarEntrust2 entrust) {
        this.entrust = entrust;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each edit that leaves exactly six characters sends a query with the current text. For
        // example, changing the last digit of a full code queries again.
        if (s.length() == 6) {
            this.entrust.queryCreditLimit(s.toString());
            return;
        }
        // Shorter or longer text empties the quantity fields so they never describe another code.
        this.entrust.clearAmountFields();
    }
}
