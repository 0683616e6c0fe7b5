/*
 * Watches a fund-code field for MoneyFund: on every text change, a 6-character text is stored as
 * entrustNo and initPopup is called, while any other length clears entrustNo and resets the name
 * and amount views.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A full 6-digit fund code is looked up at once; any other length forgets the last code and the
 * amounts shown for it.
 */
class FundCodeWatcher2 implements TextWatcher {
    final MoneyFund fund;

    FundCodeWatcher2(MoneyFund fund) {
        this.fund = fund;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Length is checked on each change, so typing the sixth character starts the lookup and
        // deleting one resets the form; a 7-character paste also resets.
        if (s.length() == 6) {
            this.fund.entrustNo = s.toString();
            this.fund.initPopup();
        } else {
            this.fund.entrustNo = "";
            // The name view goes back to its label text rather than to empty.
            this.fund.fundNameView.setText("基金名称");
            this.fund.amountView.setText("");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
