package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the typed stock code. A six-character code is stored and triggers initPopup; any other
 * length clears the holder, the price flag and the shown fields.
 */
class ThreeEntrustTextWatcher implements TextWatcher {
    final ThreeEntrust owner;
    ThreeEntrustTextWatcher(ThreeEntrust entrust) { this.owner = entrust; }
    @Override
    public void afterTextChanged(Editable s) {
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only exactly six characters counts, so deleting or adding a seventh character falls into
        // the reset branch.
        if (s.length() == 6) {
            owner.stockCode = s.toString();
            owner.initPopup();
        } else {
            owner.holderId = null;
            owner.priceEdited = false;
            // The name label goes back to its placeholder text.
            owner.stockNameText.setText("股票代码");
            owner.amountInput.setText("");
            owner.upperLimitText.setText("");
            owner.lowerLimitText.setText("");
        }
    }
}
