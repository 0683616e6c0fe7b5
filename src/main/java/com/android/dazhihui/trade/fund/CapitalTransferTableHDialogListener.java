/*
 * Button click listener that asks the capital-transfer table page to show its dialog with id 0.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class CapitalTransferTableHDialogListener implements View.OnClickListener {
	final CapitalTransferTableH table;
	CapitalTransferTableHDialogListener(CapitalTransferTableH table){
		this.table = table;
	}
		public void onClick(View v) {
			table.showDialog(0);
        }
    }
