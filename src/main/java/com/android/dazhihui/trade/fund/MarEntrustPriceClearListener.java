/*
 * Click handler on MarEntrust that raises the quantity box by 100 each time it is pressed.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.util.DrawUtil;

/**
 * Adds one lot of 100 to the quantity, the counterpart of MarEntrustAmountClickListener; an empty
 * quantity starts at 100, and nothing happens without a stock name.
 */
class MarEntrustPriceClearListener implements View.OnClickListener {
    final MarEntrust entrust;

    MarEntrustPriceClearListener(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public void onClick(View v) {
        // An empty stock name means no stock is loaded, so the press is ignored.
        if (!this.entrust.stockNameView.getText().toString().equals("")) {
            if (!this.entrust.quantityEdit.getText().toString().equals("")) {
                // The parsed value is used as it stands. For "300" the box becomes "400".
                int quantity = DrawUtil.parseIntSafe(this.entrust.quantityEdit.getText().toString());
                // The int addition runs before the string concatenation, so 300 + 100 + "" gives
                // "400", not "300100".
                this.entrust.quantityEdit.setText(quantity + 100 + "");
            } else {
                this.entrust.quantityEdit.setText("100");
            }
        }
    }
}
