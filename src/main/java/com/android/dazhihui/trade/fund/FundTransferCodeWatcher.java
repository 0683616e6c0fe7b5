/*
 * Ties one code field of FundTransfer to that screen. The out flag chosen at construction decides
 * which name a lookup fills or a clear empties.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the out-fund or the in-fund code: a full 6-digit code is looked up, any other length
 * clears its name.
 */
class FundTransferCodeWatcher implements TextWatcher {
	final FundTransfer transfer;
	final boolean out;

	FundTransferCodeWatcher(FundTransfer transfer, boolean out) {
		this.transfer = transfer;
		this.out = out;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only the length is checked. Every edit that leaves six characters sends a new lookup,
		// for example replacing one character of a six-character code.
		if (s.length() == 6) {
			transfer.queryFund(s.toString(), out);
		} else {
			transfer.clearName(out);
		}
	}

	public void afterTextChanged(Editable s) {
	}
}
