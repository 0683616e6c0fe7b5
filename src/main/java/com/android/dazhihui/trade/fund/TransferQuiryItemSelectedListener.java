package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

class TransferQuiryItemSelectedListener implements AdapterView.OnItemSelectedListener {

	final TransferQuiry quiry;
	TransferQuiryItemSelectedListener(TransferQuiry quiry){
		this.quiry = quiry;
	}

		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			
			// autoQuery is cleared before sending, so later selection events do not query again
			// until it is set once more.
			quiry.syncCurrencySpinner();
			if(quiry.autoQuery){
				quiry.autoQuery = false;
				quiry.queryTransfers();
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}
