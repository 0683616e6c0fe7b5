package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * Confirm-dialog listener that submits the redemption and then clears the form.
 */
class TianFuFundEntrustConfirmListener implements
		DialogInterface.OnClickListener {
	final TianFuFundEntrust entrust;

	TianFuFundEntrustConfirmListener(TianFuFundEntrust entrust) {
		this.entrust = entrust;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The inputs are cleared only after submitRedeem returns, so anything it reads from them
		// is still filled in.
		entrust.submitRedeem();
		entrust.clearInputs();// 清除数据
	}
}
