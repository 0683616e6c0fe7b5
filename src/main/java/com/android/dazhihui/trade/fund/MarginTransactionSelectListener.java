/*
 * Any spinner selection, even the same one again, makes the margin transaction screen query stock
 * information.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

class MarginTransactionSelectListener implements AdapterView.OnItemSelectedListener {

	final MarginTransaction transaction;

	MarginTransactionSelectListener(MarginTransaction transaction) {
		super();
		this.transaction = transaction;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		this.transaction.queryStockInfo();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
