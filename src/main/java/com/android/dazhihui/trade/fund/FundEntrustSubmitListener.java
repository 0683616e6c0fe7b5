/*
 * Submit handler of FundEntrust: an empty code or amount, then a code that is not 6 characters
 * long, each get their own message. Otherwise a TipDialog is built with the page id, the code, the
 * shown fund name and the amount, and its confirmation comes back to FundEntrust.onEmptyRefresh.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.TipDialog;

/**
 * Checks the code and the amount, then asks with the TipDialog of the screen's page id.
 */
class FundEntrustSubmitListener implements View.OnClickListener {
	final FundEntrust entrust;

	FundEntrustSubmitListener(FundEntrust entrust) {
		this.entrust = entrust;
	}

	public void onClick(View v) {
		String code = entrust.codeEdit.getText().toString();
		String amount = entrust.amountEdit.getText().toString();
		if (code.length() == 0 || amount.length() == 0) {
			entrust.showInfoDialog("　　基金代码和金额都必须填写。");
		} else if (code.length() != 6) {
			entrust.showInfoDialog("　　基金代码必须为6位数。");
		} else {
			new TipDialog(entrust, entrust.pageId, code, entrust.fundNameText.getText().toString(), amount);
		}
	}
}
