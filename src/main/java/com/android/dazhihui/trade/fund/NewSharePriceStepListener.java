/*
 * Raises the new-share price by one tick and recomputes how much volume the limit allows.
 */
package com.android.dazhihui.trade.fund;

import com.android.dazhihui.util.DrawUtil;

class NewSharePriceStepListener implements android.view.View.OnClickListener {
	final NewShareEntrust entrust;

	NewSharePriceStepListener(NewShareEntrust entrust) {
		super();
		this.entrust = entrust;
	}

	@Override
	public void onClick(android.view.View v) {
		// Nothing happens until a stock name is shown.
		if((this.entrust.nameText.getText().toString() != null)
				&& !this.entrust.nameText.getText().toString().equals("")) {
			if((this.entrust.priceEdit.getText().toString() != null)
					&& !this.entrust.priceEdit.getText().toString().equals("")) {
				double price = DrawUtil.parseDoubleSafe(this.entrust.priceEdit.getText().toString());
				// Step the price up by one tick of the current precision
				switch(this.entrust.priceDecimals) {
                // With 2 decimals, 10.00 becomes 10.01; with 3, 1.234 becomes 1.235; any other
                // value uses the 2-decimal step.
                case 2: {
                    this.entrust.priceEdit.setText(DrawUtil.formatNumber(price + 0.01, "0.00"));
                    break;
                }
                case 3: {
                    this.entrust.priceEdit.setText(DrawUtil.formatNumber(price + 0.001, "0.000"));
                    break;
                }
                default: {
                    this.entrust.priceEdit.setText(DrawUtil.formatNumber(price + 0.01, "0.00"));
                    break;
                }
                }
			}
			else {
				// An empty price starts at 0.01.
				this.entrust.priceEdit.setText("0.01");
			}

			// Affordable volume, rounded down to whole lots of 100
			if((this.entrust.limitPrice > 0) && (DrawUtil.parseDoubleSafe(this.entrust.priceEdit
					.getText().toString()) > 0)) {
				// With limitPrice 10000 and price 10.01, 10000/10.01/100 = 9.99, which truncates
				// to 9, giving 900.
				this.entrust.volumeText.setText(String.valueOf((((int)(this.entrust.limitPrice / DrawUtil
						.parseDoubleSafe(this.entrust.priceEdit.getText().toString()) / 100)) * 100)));
			}
		}
	}
}
