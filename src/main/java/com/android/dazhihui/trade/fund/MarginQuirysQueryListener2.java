/*
 * Validates the margin query's date range, then triggers a refresh and increments initFlag.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class MarginQuirysQueryListener2 implements View.OnClickListener {
	final MarginQuirys quirys;
	MarginQuirysQueryListener2(MarginQuirys quirys){
		this.quirys = quirys;
	}
		public void onClick(View v) {
			if(quirys.startDateEdit.getText().toString().length() == 0 || quirys.endDateEdit.getText().toString().length() == 0){
				quirys.showDateRangeError(0);
			} else if(quirys.startDateEdit.getText().toString().length() != 8 || quirys.endDateEdit.getText().toString().length() != 8){
				quirys.showDateRangeError(1);
			} else if(quirys.startDateEdit.getText().toString().compareTo(quirys.endDateEdit.getText().toString())>0){
				quirys.showDateRangeError(2);
			}else{
				// refreshIfDirty runs before initFlag is incremented, so it sees the value from
				// before this click.
				quirys.refreshIfDirty();
				quirys.initFlag ++;
			}
        }
    }
