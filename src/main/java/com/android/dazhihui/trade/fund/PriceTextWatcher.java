/*
 * Sets two ThreeEntrust flags on every change of the price text; the other callbacks do nothing.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Marks the price of ThreeEntrust as edited, so a later stock reply keeps it, and as pending, so
 * leaving the price box asks the available quantity for it again.
 */
class PriceTextWatcher implements TextWatcher {
    final ThreeEntrust entrust;

    PriceTextWatcher(ThreeEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Also runs when code sets the text, since onTextChanged does not tell typed input from
        // set text.
        entrust.priceEdited = true;
        entrust.busy = true;
    }
}
