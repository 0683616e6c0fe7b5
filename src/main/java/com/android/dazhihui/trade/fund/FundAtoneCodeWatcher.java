/*
 * Keeps the redemption screen's fund name and usable shares in step with the code field on every
 * edit.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A full 6-digit code is looked up; any other length clears the name and the usable shares.
 */
class FundAtoneCodeWatcher implements TextWatcher {
	final FundAtone atone;

	FundAtoneCodeWatcher(FundAtone atone) {
		this.atone = atone;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every change, including setText; e.g. typing the sixth digit sends 11916, while
		// deleting one or adding a seventh character clears.
		if (s.length() == 6) {
			atone.queryFund(s.toString());
		} else {
			atone.clearFund();
		}
	}

	public void afterTextChanged(Editable s) {
	}
}
