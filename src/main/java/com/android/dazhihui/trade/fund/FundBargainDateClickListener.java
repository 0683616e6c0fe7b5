/*
 * Only shows dialog 0, whose DatePickerDialog FundBargainTable.onCreateDialog builds from the
 * stored start date.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Opens the start-date picker (dialog 0) of the deal table.
 */
class FundBargainDateClickListener implements View.OnClickListener {
	final FundBargainTable table;

	FundBargainDateClickListener(FundBargainTable table) {
		this.table = table;
	}

	public void onClick(View v) {
		table.showDialog(0);
	}
}
