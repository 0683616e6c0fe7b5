/*
 * On click, puts the buyLevel2Text value into the new-share price field without any checks.
 */
package com.android.dazhihui.trade.fund;

class NewShareEntrustCopyListener2 implements android.view.View.OnClickListener {
	final NewShareEntrust entrust;

	NewShareEntrustCopyListener2(NewShareEntrust entrust) {
		super();
		this.entrust = entrust;
	}

	@Override
	public void onClick(android.view.View v) {
		this.entrust.priceEdit.setText(this.entrust.buyLevel2Text.getText().toString());
	}
}
