/*
 * Watches the stock code text of a MarEntrust form. A six-character code starts a lookup, and any
 * other length resets the order state and clears the other fields.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

class MarEntrustTextWatcher2 implements TextWatcher {
    final MarEntrust entrust;

    MarEntrustTextWatcher2(MarEntrust marEntrust) {
        this.entrust = marEntrust;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The early return skips the reset below. Any other length, such as after deleting a
        // character, clears orderSeq, priceFilled, the non-code fields and autoFillCount.
        if (s.length() == 6) {
            this.entrust.stockCode = s.toString();
            // The second argument animates the move back to the first type entry.
            this.entrust.typeSpinner.setSelection(0, true);
            this.entrust.initPopup();
            ((InputMethodManager) this.entrust.getSystemService("input_method")).hideSoftInputFromWindow(this.entrust.stockCodeEdit.getWindowToken(), 0);
            return;
        }
        this.entrust.orderSeq = null;
        this.entrust.priceFilled = false;
        this.entrust.clearFieldsExceptCode();
        this.entrust.autoFillCount = 0;
    }
}
