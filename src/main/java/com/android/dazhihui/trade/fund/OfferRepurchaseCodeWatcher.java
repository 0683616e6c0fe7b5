/*
 * Connects the OfferRepurchaseEntrust product code field to queryCode on every edit.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A full 6-digit product code is looked up; any other length clears the name.
 */
class OfferRepurchaseCodeWatcher implements TextWatcher {
	final OfferRepurchaseEntrust entrust;

	OfferRepurchaseCodeWatcher(OfferRepurchaseEntrust entrust) {
		this.entrust = entrust;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Exactly six characters, for example after the sixth digit, sends the tag 2 lookup. Any
		// other length, including seven after a paste, empties nameView.
		if (s.length() == 6) {
			entrust.queryCode(s.toString());
		} else {
			entrust.nameView.setText("");
		}
	}

	public void afterTextChanged(Editable s) {
	}
}
