/*
 * Keeps the FundMutualAIPOpen screen it was built with and has that screen show dialog 0 on every
 * click, whatever view was clicked.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Opens the start-date picker (dialog 0) of the AIP form.
 */
class FundMutualAIPOpenDateClickListener implements View.OnClickListener {
	final FundMutualAIPOpen open;

	FundMutualAIPOpenDateClickListener(FundMutualAIPOpen open) {
		this.open = open;
	}

	public void onClick(View v) {
		open.showDialog(0);
	}
}
