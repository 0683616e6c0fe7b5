/*
 * Reacts to each change of the MarginTransaction stock code. A six-character code is stored in
 * queryCode and initPopup starts its lookup; any other length clears the form, so no values of the
 * previous code stay shown.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Stock code field of MarginTransaction (order form and stock repayment): a complete code asks
 * for its quote, whose reply then asks for the available amount; any other length clears what
 * was shown for the previous code.
 */
class StockCodeWatcher implements TextWatcher {
    final MarginTransaction transaction;

    StockCodeWatcher(MarginTransaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the length is checked; the code is not checked for digits here.
        if (s.length() == 6) {
            this.transaction.queryCode = s.toString();
            this.transaction.initPopup();
            return;
        }
        // Also runs while the code is being typed or deleted, so every length below or above six
        // clears the form again.
        this.transaction.clearForm();
    }
}
