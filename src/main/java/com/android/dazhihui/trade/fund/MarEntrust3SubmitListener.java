/*
 * Validates the MarEntrust3 order form and shows the confirm dialog only when the required fields
 * are present.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class MarEntrust3SubmitListener implements View.OnClickListener {
	final MarEntrust3 entrust;
	MarEntrust3SubmitListener(MarEntrust3 entrust){
		this.entrust = entrust;
	}
		public void onClick(View v) {
            // When no entrust type is selected, code, price and quantity are all required, and an
            // empty one gives toast 0.
            if(!entrust.isEntrustTypeSelected()) {
                if (entrust.codeInput.getText().length() == 0 || entrust.priceInput.getText().length() == 0 || entrust.quantityInput.getText().length() == 0) {
                    entrust.showToastForCode(0);
                }else if(entrust.codeInput.getText().length() != 6){
                    entrust.showToastForCode(1);
                }else{
                    entrust.showConfirmDialog();
                }
            }else {
                // When an entrust type is selected, the price is skipped, and an empty code or
                // quantity gives toast 2.
                if (entrust.codeInput.getText().length() == 0 || entrust.quantityInput.getText().length() == 0) {
                    entrust.showToastForCode(2);
                }else if(entrust.codeInput.getText().length() != 6){
                    entrust.showToastForCode(1);
                }else{
                    entrust.showConfirmDialog();
                }
            }
        }
    }
