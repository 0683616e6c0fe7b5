/*
 * Text watcher on the warrant code input that reacts after every edit. Exactly six characters
 * stores the text in stockCode and calls initPopup; any other length resets the form.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

class WarrantTextWatcher implements TextWatcher {
    final Warrant warrant;

    WarrantTextWatcher(Warrant warrant) {
        this.warrant = warrant;
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable s) {
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only length 6 loads; a seventh character or deleting one falls through to the reset
        // below.
        if (s.length() == 6) {
            this.warrant.stockCode = s.toString();
            this.warrant.initPopup();
            return;
        }
        // Every edit of a code that is not six long clears shareholderCode and inited and empties
        // the price, name and available fields.
        this.warrant.shareholderCode = null;
        this.warrant.inited = false;
        this.warrant.priceEdit.setText("");
        this.warrant.nameEdit.setText("");
        this.warrant.availableEdit.setText("");
    }
}
