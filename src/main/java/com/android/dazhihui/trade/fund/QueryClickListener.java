/*
 * Validates the fund split or merge input of FundMS before its confirmation popup.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Checks the code and the share count, then sends the split or merge order.
 */
class QueryClickListener implements View.OnClickListener {
	final FundMS fundMS;

	QueryClickListener(FundMS fundMS) {
		this.fundMS = fundMS;
	}

	public void onClick(View v) {
		// The code must be exactly six characters; the share count is only checked for being
		// non-empty, and its value is left to initPopup.
		if (fundMS.codeInput.getText().toString().length() != 6) {
			fundMS.showInfoDialog("　　请输入六位基金代码。");
		} else if (fundMS.amountInput.getText().toString().length() == 0) {
			fundMS.showInfoDialog("　　请输入份额。");
		} else {
			fundMS.initPopup();
		}
	}
}
