/*
 * Submit handler of FundDividend: a code that is not exactly 6 characters long gets a message,
 * otherwise the confirm dialog opens.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Checks the code, then asks to confirm the new dividend method.
 */
class FundDividendClickListener implements View.OnClickListener {
	final FundDividend dividend;

	FundDividendClickListener(FundDividend dividend) {
		this.dividend = dividend;
	}

	public void onClick(View v) {
		if (dividend.codeEdit.getText().toString().length() != 6) {
			dividend.showInfoDialog("　　请输入6位基金代码。");
		} else {
			dividend.showConfirmDialog();
		}
	}
}
