/*
 * Validates the start and end date boxes in order, then sends the entrust query.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class FundEntrustTableQueryListener implements View.OnClickListener {
	final FundEntrustTable table;
	FundEntrustTableQueryListener(FundEntrustTable table){
		this.table = table;
	}
		public void onClick(View v) {
			if(table.startDateEdit.getText().toString().length() == 0 || table.endDateEdit.getText().toString().length() == 0){
				table.showTip(0);				
			} else if(table.startDateEdit.getText().toString().length() != 8 || table.endDateEdit.getText().toString().length() != 8){
				table.showTip(1);				
			} else if(table.startDateEdit.getText().toString().compareTo(table.endDateEdit.getText().toString())>0){
				table.showTip(2);
			}else if(TradeUtils.daysBetween(table.startDateEdit.getText().toString(), table.endDateEdit.getText().toString())>90L){
                table.showMessage("时间间隔不能超过90天");
            }else{
				table.sendQuery();		
			}
        }
    }
