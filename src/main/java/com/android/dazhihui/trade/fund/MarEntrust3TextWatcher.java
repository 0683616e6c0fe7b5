/*
 * Text watcher that drives the page's poll thread and retry flag from the price and code boxes,
 * reading both boxes on every change.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

class MarEntrust3TextWatcher implements TextWatcher {
	final MarEntrust3 entrust;
	MarEntrust3TextWatcher(MarEntrust3 entrust){
		this.entrust = entrust;
	}
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {			
		}


		public void onTextChanged(CharSequence s, int start,
				int before, int count) {		
            //若价格框内为空，则停在一次
            if(entrust.priceInput.getText().toString().length() == 0){
                // When the price box is empty, the tick count is reset and polling stops.
                entrust.pollThread.tickCount = 0;
                entrust.pollThread.enabled = false;
            }
			// Runs after the price check, so for a non-sell side with prices already filled,
			// polling is re-enabled even when the price box is empty.
			if(entrust.codeInput.getText().toString().length()==6){
                    // On the sell side, a zero priceFilledCount sets pendingRetry, and a nonzero
                    // count changes nothing.
                    if("卖出".equals(entrust.sideLabel)){
                        if(entrust.priceFilledCount==0){
                            entrust.pendingRetry = true;
                        }
                    }else {
                        if (entrust.priceFilledCount == 0) {
                            entrust.pendingRetry = true;
                        }else{
                            // On any other side with prices filled, the poll restarts from tick 0.
                            entrust.pollThread.tickCount = 0;
                            entrust.pollThread.enabled = true;//6位停两次
                        }
				    }
			}			
		}
		
		public void afterTextChanged(Editable s) {
					
		}
	}
