package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Click listener that copies the sellPrice3View text into the order price box, subject to the
 * margin-mode rule noted below.
 */
class MarEntrustPriceListener implements View.OnClickListener {
	final MarEntrust entrust;
	MarEntrustPriceListener(MarEntrust entrust){
		this.entrust = entrust;
	}
		public void onClick(View v) {
			//融资融券模式下 仅选中第一项委托类型时可点击价格
			if(!entrust.marginEnabled || (entrust.marginEnabled && entrust.typeSpinner.getSelectedItemPosition() == 0)){
				entrust.priceEdit.setText(entrust.sellPrice3View.getText().toString());					
			}
        }
    }
