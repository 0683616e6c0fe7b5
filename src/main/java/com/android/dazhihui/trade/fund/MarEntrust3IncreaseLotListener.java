/*
 * Adds one lot of 100 to the quantity input, but only while a stock name is shown.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import com.android.dazhihui.util.DrawUtil;

class MarEntrust3IncreaseLotListener implements View.OnClickListener {
    final MarEntrust3 owner;
    MarEntrust3IncreaseLotListener(MarEntrust3 entrust) { this.owner = entrust; }
    @Override
    public void onClick(View v) {
        // With no stock name shown, the click does nothing.
        if (owner.stockNameView.getText().toString() != null && !owner.stockNameView.getText().toString().equals("")) {
            if (owner.quantityInput.getText().toString() != null && !owner.quantityInput.getText().toString().equals("")) {
                int quantity = DrawUtil.parseIntSafe(owner.quantityInput.getText().toString());
                // The int terms come first, so they are added before string concatenation: 300
                // gives "400", not "300100".
                owner.quantityInput.setText(quantity + 100 + "");
            } else {
                // An empty quantity starts at one lot, 100.
                owner.quantityInput.setText("100");
            }
        }
    }
}
