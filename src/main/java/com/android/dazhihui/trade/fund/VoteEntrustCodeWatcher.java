/*
 * Drives the VoteEntrust stock lookup from the code field. Every text change with exactly six
 * characters asks for the stock name, and any other length resets the fields.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Looks up the stock name once the vote code has six characters; a shorter code clears the name,
 * price and quantity.
 */
class VoteEntrustCodeWatcher implements TextWatcher {
    final VoteEntrust entrust;

    VoteEntrustCodeWatcher(VoteEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // The test runs on every change, so replacing one of six characters asks for the name
        // again.
        if (text.length() == 6) {
            entrust.requestStockName();
        } else {
            entrust.resetFields();
        }
    }
}
