/*
 * Handles the price-up tap on the EntrustNew screen. When both the name and the price are filled,
 * it writes the raised price back into the price field and recomputes the maximum quantity from
 * the screen's availableFunds.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.util.DrawUtil;

/**
 * Raises the price by one tick (0.001 with 3 decimals, else 0.01) and updates the largest
 * quantity the funds buy, in whole lots of 100.
 */
class EntrustNewPriceUpListener implements View.OnClickListener {
    final EntrustNew entrust;

    EntrustNewPriceUpListener(EntrustNew entrust) {
        this.entrust = entrust;
    }

    public void onClick(View v) {
        // If either field is empty, the tap stops here, so nothing is raised or recomputed.
        if (entrust.nameText.getText().toString().equals("") || entrust.priceEdit.getText().toString().equals("")) {
            return;
        }
        double price = DrawUtil.parseDoubleSafe(entrust.priceEdit.getText().toString());
        if (entrust.priceDecimals == 3) {
            entrust.priceEdit.setText(DrawUtil.formatNumber(price + 0.001, "0.000"));
        } else {
            entrust.priceEdit.setText(DrawUtil.formatNumber(price + 0.01, "0.00"));
        }
        // The price is read back from the field so the quantity uses the rounded text; e.g. funds
        // 10000 at 3.21 give 10000 / 3.21 / 100 = 31.15, cut to 31, so 3100.
        double newPrice = DrawUtil.parseDoubleSafe(entrust.priceEdit.getText().toString());
        // With no funds or a zero price, the old maximum stays shown.
        if (entrust.availableFunds > 0 && newPrice > 0) {
            entrust.maxQuantityView.setText((int) (entrust.availableFunds / newPrice / 100) * 100 + "");
        }
    }
}
