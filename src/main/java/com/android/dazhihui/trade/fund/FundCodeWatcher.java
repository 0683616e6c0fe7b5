/*
 * Watches the fund code field of TianFuFundEntrust and calls its queryFund or clearAmount on every
 * change.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A full 6-digit fund code starts the lookup (11102, then 12124); any other length clears what
 * was shown for the last code.
 */
class FundCodeWatcher implements TextWatcher {
    final TianFuFundEntrust entrust;

    FundCodeWatcher(TianFuFundEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any change that leaves 6 characters queries again, so retyping a digit in a full code
        // repeats the lookup; 5 or 7 characters clear.
        if (s.length() == 6) {
            this.entrust.queryFund();
        } else {
            this.entrust.clearAmount();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
