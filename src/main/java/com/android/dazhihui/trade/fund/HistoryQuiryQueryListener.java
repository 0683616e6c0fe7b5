/*
 * Validates the history query's date range, then triggers a refresh and counts the request.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class HistoryQuiryQueryListener implements View.OnClickListener {
	final HistoryQuiry quiry;
	HistoryQuiryQueryListener(HistoryQuiry quiry){
		this.quiry = quiry;
	}
		public void onClick(View v) {
			if(quiry.startDateEdit.getText().toString().length() == 0 || quiry.endDateEdit.getText().toString().length() == 0){
				quiry.showDateError(0);				
			} else if(quiry.startDateEdit.getText().toString().length() != 8 || quiry.endDateEdit.getText().toString().length() != 8){
				quiry.showDateError(1);				
			} else if(quiry.startDateEdit.getText().toString().compareTo(quiry.endDateEdit.getText().toString())>0){
				quiry.showDateError(2);
			}else if(TradeUtils.daysBetween(quiry.startDateEdit.getText().toString(), quiry.endDateEdit.getText().toString())>90L){
                quiry.showMessage("时间间隔不能超过90天");
            }else{
				// refreshIfPending runs before requestCount is incremented, so it sees the count
				// from before this click.
				quiry.refreshIfPending();
				quiry.requestCount ++;
			}
        }
    }
