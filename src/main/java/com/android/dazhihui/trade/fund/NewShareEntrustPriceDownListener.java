package com.android.dazhihui.trade.fund;

import android.view.View;
import com.android.dazhihui.util.DrawUtil;

/**
 * Lowers the price box by one tick and recomputes the volume text from limitPrice. It acts only
 * when both a name and a price are shown.
 */
class NewShareEntrustPriceDownListener implements View.OnClickListener {
    final NewShareEntrust owner;
    NewShareEntrustPriceDownListener(NewShareEntrust entrust) { this.owner = entrust; }
    @Override
    public void onClick(View v) {
        if (owner.nameText.getText().toString() != null && !owner.nameText.getText().toString().equals("")
                && owner.priceEdit.getText().toString() != null && !owner.priceEdit.getText().toString().equals("")) {
            double price = DrawUtil.parseDoubleSafe(owner.priceEdit.getText().toString());
            // A price of zero or below is left unchanged, but the volume step below is still
            // evaluated.
            if (price > 0) {
                // With priceDecimals 3 the step is 0.001 and the format has three decimals; 2 or
                // any other value steps by 0.01, so 2.41 becomes 2.40.
                switch (owner.priceDecimals) {
                    case 2:
                        owner.priceEdit.setText(DrawUtil.formatNumber(price - 0.01, "0.00"));
                        break;
                    case 3:
                        owner.priceEdit.setText(DrawUtil.formatNumber(price - 0.001, "0.000"));
                        break;
                    default:
                        owner.priceEdit.setText(DrawUtil.formatNumber(price - 0.01, "0.00"));
                        break;
                }
            }
            // This is skipped unless limitPrice and the new price are both positive, so a price
            // stepped down to 0.00 never causes a division by zero.
            if (owner.limitPrice > 0 && DrawUtil.parseDoubleSafe(owner.priceEdit.getText().toString()) > 0) {
                // The result rounds down to whole lots of 100: 5000 / 2.40 / 100 = 20.83, which
                // truncates to 20 and shows 2000.
                owner.volumeText.setText((int) (owner.limitPrice / DrawUtil.parseDoubleSafe(owner.priceEdit.getText().toString()) / 1.0E2) * 100 + "");
            }
        }
    }
}
