/*
 * Validates the begin and end date fields before starting a list query.
 */
package com.android.dazhihui.trade.fund;

class CashBaoQuirysQueryListener implements android.view.View.OnClickListener {
	final CashBaoQuirys quirys;

	CashBaoQuirysQueryListener(CashBaoQuirys quirys) {
		super();
		this.quirys = quirys;
	}

	@Override
	public void onClick(android.view.View v) {
		// Empty input gives error 0 and a length other than 8 gives error 1.
		if(this.quirys.askbook_begin.getText().toString().length() == 0 || this.quirys.askbook_end.getText().toString().length() == 0) {
			this.quirys.showDateError(0);
		}
		else if(this.quirys.askbook_begin.getText().toString().length() == 8 && this.quirys.askbook_end.getText().toString().length() == 8) {
			// Equal-length strings are compared as text, so a begin value greater than the end
			// value gives error 2.
			if(this.quirys.askbook_begin.getText().toString().compareTo(this.quirys.askbook_end.getText().toString()) > 0) {
				this.quirys.showDateError(2);
			}
			else if(TradeUtils.daysBetween(this.quirys.askbook_begin.getText().toString(), this.quirys.askbook_end.getText().toString()) > 90L) {
				// The range is rejected when TradeUtils.daysBetween returns more than 90; exactly
				// 90 is allowed.
				this.quirys.showInfoDialog("时间间隔不能超过90天");
			}
			else {
				this.quirys.requestList(true);
				// The counter is raised only after requestList has been called.
				++this.quirys.requestCount;
			}
		}
		else {
			this.quirys.showDateError(1);
		}
	}
}
