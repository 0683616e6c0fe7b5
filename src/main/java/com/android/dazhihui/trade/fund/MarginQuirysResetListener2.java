package com.android.dazhihui.trade.fund;

class MarginQuirysResetListener2 implements android.view.View.OnClickListener {
	final MarginQuirys quirys;

	MarginQuirysResetListener2(MarginQuirys quirys) {
		super();
		this.quirys = quirys;
	}

	@Override
	public void onClick(android.view.View v) {
		// The paging window and rows are reset before the new request, so results start from the
		// top.
		this.quirys.resetQuery();
		this.quirys.startPosition = 0;
		this.quirys.endPosition = 0;
		this.quirys.tableView.clearRows();
		this.quirys.tableView.resetScroll();
		this.quirys.tableView.postInvalidate();
		this.quirys.sendQueryRequest();
	}
}
