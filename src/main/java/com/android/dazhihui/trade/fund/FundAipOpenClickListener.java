/*
 * On click, confirms the fund AIP opening through the owning screen.
 */
package com.android.dazhihui.trade.fund;

class FundAipOpenClickListener implements android.view.View.OnClickListener {
	final FundMutualAIPOpen open;

	FundAipOpenClickListener(FundMutualAIPOpen open) {
		super();
		this.open = open;
	}

	@Override
	public void onClick(android.view.View v) {
		this.open.confirmOpen();
	}
}
