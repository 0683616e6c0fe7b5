/*
 * Copies the sell5View quote text into the order price box when that box is enabled.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * 点击行情价格时填入委托价格的监听事件
 */
class EntrustNewCopyPriceListener implements View.OnClickListener {
	final EntrustNew entrust;

	EntrustNewCopyPriceListener(EntrustNew entrust) {
		this.entrust = entrust;
	}

	@Override
	public void onClick(View v) {
		// A disabled price box is left untouched.
		if (entrust.priceEdit.isEnabled()) {
			entrust.priceEdit.setText(entrust.sell5View.getText().toString());
		}
	}

}
