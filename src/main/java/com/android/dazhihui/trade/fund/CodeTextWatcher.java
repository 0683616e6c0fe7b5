/*
 * Keeps a MarEntrust3 form in step with its code field. Each text change is judged only by the new
 * length, so this single callback either starts the six-character flow or undoes the state left by
 * the previous code. The other two TextWatcher callbacks do nothing.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

/**
 * Reacts to edits of the MarEntrust3 stock code field.
 */
class CodeTextWatcher implements TextWatcher {
    final MarEntrust3 entrust;

    CodeTextWatcher(MarEntrust3 entrust) {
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
        // A full six-character code selects the first entrust type, asks for the quote and hides
        // the keyboard.
        if (s.length() == 6) {
            this.entrust.stockCode = s.toString();
            this.entrust.entrustTypeSpinner.setSelection(0, true);
            this.entrust.initPopup();
            ((InputMethodManager) this.entrust.getSystemService("input_method")).hideSoftInputFromWindow(this.entrust.codeInput.getWindowToken(), 0);
            return;
        }
        // Any other length drops the seat code, the price state and the fields of the previous
        // code.
        this.entrust.seatCode = null;
        this.entrust.priceAutoFilled = false;
        this.entrust.clearResultFields();
        this.entrust.priceFilledCount = 0;
    }
}
