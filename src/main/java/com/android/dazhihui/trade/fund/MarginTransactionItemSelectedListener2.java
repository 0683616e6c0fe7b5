/*
 * Spinner listener that records the chosen position and reloads the selected account info from it.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

class MarginTransactionItemSelectedListener2 implements
		AdapterView.OnItemSelectedListener {
	final MarginTransaction transaction;

	MarginTransactionItemSelectedListener2(MarginTransaction transaction) {
		this.transaction = transaction;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Set first so that getSelectedStock can read the new index.
		this.transaction.selectedPosition = position;
		this.transaction.accountInfo = this.transaction.getSelectedStock();
	}

	/**
	 * When nothing is selected, the previous position and account info are kept.
	 */
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
