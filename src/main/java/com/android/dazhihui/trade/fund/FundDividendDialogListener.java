/*
 * Dialog button listener tied to a FundDividend page; its onClick body is empty, so a press runs
 * no page code.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class FundDividendDialogListener implements DialogInterface.OnClickListener {

	final FundDividend dividend;

	FundDividendDialogListener(FundDividend dividend) {
		this.dividend = dividend;
	}

	public void onClick(DialogInterface di, int which) {
	}

}
