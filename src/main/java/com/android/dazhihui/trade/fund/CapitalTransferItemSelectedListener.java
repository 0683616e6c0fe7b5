/*
 * Spinner selection listener that stores the chosen row index in the transfer page's inIndex
 * field.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

class CapitalTransferItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final CapitalTransfer transfer;
	CapitalTransferItemSelectedListener(CapitalTransfer transfer){
		this.transfer = transfer;
	}
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			transfer.inIndex = position;
		}
		/**
		 * An empty selection leaves inIndex at the last chosen position.
		 */
		public void onNothingSelected(AdapterView<?> parent) {	
		}
	}
