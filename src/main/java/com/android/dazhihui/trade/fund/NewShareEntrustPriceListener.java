/*
 * Click listener that copies the highPriceText value into the new-share order price box.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class NewShareEntrustPriceListener implements View.OnClickListener {
	final NewShareEntrust entrust;
	NewShareEntrustPriceListener(NewShareEntrust entrust){
		this.entrust = entrust;
	}
		public void onClick(View v) {
			entrust.priceEdit.setText(entrust.highPriceText.getText().toString());
		}
	}
