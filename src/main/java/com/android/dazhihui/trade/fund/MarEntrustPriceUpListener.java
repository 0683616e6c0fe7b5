/*
 * Raises the price box by one tick and then recomputes the quantity shown from frozenFunds. It
 * acts only when a stock name is present.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import com.android.dazhihui.util.DrawUtil;

class MarEntrustPriceUpListener implements View.OnClickListener {
    final MarEntrust owner;
    MarEntrustPriceUpListener(MarEntrust entrust) { this.owner = entrust; }
    @Override
    public void onClick(View v) {
        if (owner.stockNameView.getText().toString() != null && !owner.stockNameView.getText().toString().equals("")) {
            if (owner.priceEdit.getText().toString() != null && !owner.priceEdit.getText().toString().equals("")) {
                double price = DrawUtil.parseDoubleSafe(owner.priceEdit.getText().toString());
                // With decimalDigits 3 the tick is 0.001 and the format has three decimals; 2 or
                // any other value uses a 0.01 tick with two decimals, so 1.23 becomes 1.24.
                switch (owner.decimalDigits) {
                    case 2:
                        owner.priceEdit.setText(DrawUtil.formatNumber(price + 0.01, "0.00"));
                        break;
                    case 3:
                        owner.priceEdit.setText(DrawUtil.formatNumber(price + 0.001, "0.000"));
                        break;
                    default:
                        owner.priceEdit.setText(DrawUtil.formatNumber(price + 0.01, "0.00"));
                        break;
                }
            } else {
                // An empty price starts at 0.01 rather than being stepped.
                owner.priceEdit.setText("0.01");
            }
            // The quantity is recomputed only when frozenFunds and the new price are both
            // positive, which also rules out dividing by zero.
            if (owner.frozenFunds > 0 && DrawUtil.parseDoubleSafe(owner.priceEdit.getText().toString()) > 0) {
                // Dividing by 100, truncating and multiplying by 100 rounds down to whole lots:
                // 10000 / 3.00 / 100 = 33.33, which truncates to 33 and shows 3300.
                owner.availableQtyView.setText((int) (owner.frozenFunds / DrawUtil.parseDoubleSafe(owner.priceEdit.getText().toString()) / 1.0E2) * 100 + "");
            }
        }
    }
}
