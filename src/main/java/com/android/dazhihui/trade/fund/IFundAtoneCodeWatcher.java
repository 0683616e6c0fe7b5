/*
 * Ties the code field of IFundAtone to that screen.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A full 6-digit code is looked up; any other length clears the name.
 */
class IFundAtoneCodeWatcher implements TextWatcher {
	final IFundAtone atone;

	IFundAtoneCodeWatcher(IFundAtone atone) {
		this.atone = atone;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only the length is checked. Each edit that leaves six characters sends a lookup again,
		// and any other length also empties the redeemable shares and the seat.
		if (s.length() == 6) {
			atone.queryCode(s.toString());
		} else {
			atone.clearCode();
		}
	}

	public void afterTextChanged(Editable s) {
	}
}
