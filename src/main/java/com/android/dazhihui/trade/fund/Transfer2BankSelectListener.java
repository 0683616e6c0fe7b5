/*
 * Records the chosen bank index; when nothing is selected, the previous index stays as it was.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

/**
 * 监听银行下拉菜单变化
 */
class Transfer2BankSelectListener implements AdapterView.OnItemSelectedListener {

	final Transfer2 transfer;

	Transfer2BankSelectListener(Transfer2 transfer) {
		super();
		this.transfer = transfer;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		this.transfer.selectedBankIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
