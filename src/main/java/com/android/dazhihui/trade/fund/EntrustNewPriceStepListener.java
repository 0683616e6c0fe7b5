/*
 * Handles the price-down button: it lowers the entered price by one tick, then recomputes the
 * maximum quantity from available funds in lots of 100.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.util.DrawUtil;

//价格降低一档和最大可买/卖数
class EntrustNewPriceStepListener implements View.OnClickListener {
    final EntrustNew entrust;
    EntrustNewPriceStepListener(EntrustNew entrust){
            this.entrust = entrust;
    }
    public void onClick(View v) {
        // Runs only when a security name is shown and the price box is not empty.
        if(entrust.nameText.getText().toString() != null
                && !entrust.nameText.getText().toString().equals("")
                && entrust.priceEdit.getText().toString() != null
                && !entrust.priceEdit.getText().toString().equals("")){
            double price = DrawUtil.parseDoubleSafe(entrust.priceEdit.getText().toString());
            // A price that parses to zero or less is not stepped.
            if (price > 0){
                // The tick follows priceDecimals: 3 gives 0.001 with three decimals, while 2 and
                // any other value give 0.01 with two, so 10.00 becomes 9.99.
                switch (entrust.priceDecimals) {
                    case 2:
                        entrust.priceEdit.setText(com.android.dazhihui.util.DrawUtil.formatNumber(
                                price-0.01,"0.00"));//更新当前价格点击一次减少一档
                        break;
                    case 3:
                        entrust.priceEdit.setText(com.android.dazhihui.util.DrawUtil.formatNumber(
                                price-0.001,"0.000"));//更新当前价格点击一次减少一档
                        break;
                    default:
                        entrust.priceEdit.setText(com.android.dazhihui.util.DrawUtil.formatNumber(
                                price-0.01,"0.00"));//更新当前价格点击一次减少一档
                        break;
                }
            }
            //更新最大可买/卖数，按100的整数倍取整
            if (entrust.availableFunds > 0 && DrawUtil.parseDoubleSafe(entrust.priceEdit.getText().toString())>0){
                // Uses the price just written back; for example, funds of 10000 at 9.99 give
                // 1001.0, divided by 100 gives 10.01, the int cast gives 10, and 1000 is shown.
                entrust.maxQuantityView.setText((int) (entrust.availableFunds / (DrawUtil.parseDoubleSafe(entrust.priceEdit.getText().toString())) / 100) * 100 + "");
            }

        }
    }
}
