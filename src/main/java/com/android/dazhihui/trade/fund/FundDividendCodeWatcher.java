/*
 * Code-field watcher of FundDividend: on every change a 6-character text is handed to queryFund,
 * and any other length empties the shown fund name so no old name stays next to a partial code.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A full 6-digit code is looked up; any other length clears the name.
 */
class FundDividendCodeWatcher implements TextWatcher {
	final FundDividend dividend;

	FundDividendCodeWatcher(FundDividend dividend) {
		this.dividend = dividend;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() == 6) {
			dividend.queryFund(s.toString());
		} else {
			dividend.fundNameView.setText("");
		}
	}

	public void afterTextChanged(Editable s) {
	}
}
