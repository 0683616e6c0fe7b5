/*
 * Click listener that copies the sellLevel2Text value into the new-share order price box.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class NewShareEntrustPriceListener2 implements View.OnClickListener {
	final NewShareEntrust entrust;
	NewShareEntrustPriceListener2(NewShareEntrust entrust){
		this.entrust = entrust;
	}
		public void onClick(View v) {
			entrust.priceEdit.setText(entrust.sellLevel2Text.getText().toString());
		}
	}
