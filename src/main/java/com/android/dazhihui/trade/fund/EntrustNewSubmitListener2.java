/*
 * Validates the order form before showing the confirm dialog, with a lighter check when the order
 * type needs no price.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class EntrustNewSubmitListener2 implements View.OnClickListener {
	final EntrustNew entrust;
	EntrustNewSubmitListener2(EntrustNew entrust){
		this.entrust = entrust;
	}
    @Override
    public void onClick(View v) {
        if(!entrust.isMarketPriceType()) {
            // Orders that need a price require code, price and quantity, and any empty field gives
            // tip 0.
            if (entrust.codeEdit.getText().length() == 0 || entrust.priceEdit.getText().length() == 0 || entrust.quantityEdit.getText().length() == 0) {
                entrust.showTip(0);
            }else if(entrust.codeEdit.getText().length() != 6){
                entrust.showTip(1);
            }else{
                entrust.showConfirmDialog();
            }
        }else {
            // 不需要填写价格时只检查代码和数量
            if (entrust.codeEdit.getText().length() == 0 || entrust.quantityEdit.getText().length() == 0) {
                // Market-type orders skip the price, and an empty code or quantity gives tip 2.
                entrust.showTip(2);
            }else if(entrust.codeEdit.getText().length() != 6){
                entrust.showTip(1);
            }else{
                entrust.showConfirmDialog();
            }
        }
    }
}
