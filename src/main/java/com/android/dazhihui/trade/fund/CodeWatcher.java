/*
 * Binds a FundMS code field to its lookup. Every edit is judged by the whole text length, so
 * deleting one digit from a full code empties both result fields, and typing it again repeats the
 * query.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A full 6-digit fund code is looked up (11102); any other length empties the name and the
 * share counts of the last code.
 */
class CodeWatcher implements TextWatcher {
	final FundMS fundMS;

	CodeWatcher(FundMS fundMS) {
		this.fundMS = fundMS;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() == 6) {
			fundMS.queryCode();
		} else {
			fundMS.availableInput.setText("");
			fundMS.resultInput.setText("");
		}
	}

	public void afterTextChanged(Editable s) {
	}
}
