package com.android.dazhihui.trade.fund;

class CashBaoQuirysQueryListener implements android.view.View.OnClickListener {
	final CashBaoQuirys quirys;

	CashBaoQuirysQueryListener(CashBaoQuirys quirys) {
		super();
		this.quirys = quirys;
	}

	@Override
	public void onClick(android.view.View v) {
		if(this.quirys.startDateEdit.getText().toString().length() == 0 || this.quirys.endDateEdit.getText().toString().length() == 0) {
			this.quirys.showDateError(0);
		}
		else if(this.quirys.startDateEdit.getText().toString().length() == 8 && this.quirys.endDateEdit.getText().toString().length() == 8) {
			if(this.quirys.startDateEdit.getText().toString().compareTo(this.quirys.endDateEdit.getText().toString()) > 0) {
				this.quirys.showDateError(2);
			}
			else if(DateUtil.daysBetween(this.quirys.startDateEdit.getText().toString(), this.quirys.endDateEdit.getText().toString()) > 90L) {
				this.quirys.showInfoDialog("时间间隔不能超过90天");
			}
			else {
				this.quirys.sendQuery(true);
				// The counter rises only after a query has been sent.
				++this.quirys.requestCount;
			}
		}
		else {
			this.quirys.showDateError(1);
		}
	}
}
