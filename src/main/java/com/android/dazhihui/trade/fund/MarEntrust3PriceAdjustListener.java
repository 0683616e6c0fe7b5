/*
 * View click listener that steps the entered price down by one tick and then refreshes the buyable
 * quantity. Nothing happens unless both the stock name and the price text are non-empty. The tick
 * follows decimalDigits: 3 digits means 0.001 with "0.000" formatting; 2 or any other value means
 * 0.01 with "0.00".
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.util.DrawUtil;

class MarEntrust3PriceAdjustListener implements View.OnClickListener {
    final MarEntrust3 marEntrust3;

    MarEntrust3PriceAdjustListener(MarEntrust3 marEntrust3) {
        this.marEntrust3 = marEntrust3;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.marEntrust3.stockNameView.getText().toString() != null && !this.marEntrust3.stockNameView.getText().toString().equals("") && this.marEntrust3.priceInput.getText().toString() != null && !this.marEntrust3.priceInput.getText().toString().equals("")) {
            double price = DrawUtil.parseDoubleSafe(this.marEntrust3.priceInput.getText().toString());
            // Only a positive parsed price is stepped; e.g. 10.00 with decimalDigits 2 becomes
            // "9.99", and 5.123 with 3 becomes "5.122".
            if (price > 0.0d) {
                switch (this.marEntrust3.decimalDigits) {
                    case 2:
                        this.marEntrust3.priceInput.setText(DrawUtil.formatNumber(price - 0.01d, "0.00"));
                        break;
                    case 3:
                        this.marEntrust3.priceInput.setText(DrawUtil.formatNumber(price - 0.001d, "0.000"));
                        break;
                    default:
                        this.marEntrust3.priceInput.setText(DrawUtil.formatNumber(price - 0.01d, "0.00"));
                        break;
                }
            }
            // Re-reads the price just written, so a price stepped down to 0.00 fails this check
            // and is never divided by.
            if (this.marEntrust3.availableFunds > 0.0d && DrawUtil.parseDoubleSafe(this.marEntrust3.priceInput.getText().toString()) > 0.0d) {
                // Rounds down to whole lots of 100: funds 10000 at price 9.99 give 10000/9.99/100
                // = 10.01, cast to 10, then times 100 shows "1000".
                this.marEntrust3.availableView.setText("" + (int) (this.marEntrust3.availableFunds / DrawUtil.parseDoubleSafe(this.marEntrust3.priceInput.getText().toString()) / 100.0d) * 100);
            }
        }
    }
}
