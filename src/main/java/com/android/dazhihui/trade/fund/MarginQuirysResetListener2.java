/*
 * Resets paging and the result table, then queries again for the current tab.
 */
package com.android.dazhihui.trade.fund;

class MarginQuirysResetListener2 implements android.view.View.OnClickListener {
	final MarginQuirys quirys;

	MarginQuirysResetListener2(MarginQuirys quirys) {
		super();
		this.quirys = quirys;
	}

	@Override
	public void onClick(android.view.View v) {
		this.quirys.selectTabTwo();
		// Positions are zeroed before requestByTab, so the new request starts from the first row.
		this.quirys.startPos = 0;
		this.quirys.lastPos = 0;
		this.quirys.resultTable.clearData();
		this.quirys.resultTable.resetScroll();
		this.quirys.resultTable.postInvalidate();
		this.quirys.requestByTab();
	}
}
