package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Click listener that copies the buyPriceView text into the order price box, subject to the
 * margin-mode rule noted below.
 */
class MarEntrust3PriceListener2 implements View.OnClickListener {
	final MarEntrust3 entrust;
	MarEntrust3PriceListener2(MarEntrust3 entrust){
		this.entrust = entrust;
	}
		public void onClick(View v) {
			//融资融券模式下 仅选中第一项委托类型时可点击价格
			if(!entrust.isMarginMode || (entrust.isMarginMode && entrust.entrustTypeSpinner.getSelectedItemPosition() == 0)){
				entrust.priceInput.setText(entrust.buyPriceView.getText().toString());					
			}
		}
	}
