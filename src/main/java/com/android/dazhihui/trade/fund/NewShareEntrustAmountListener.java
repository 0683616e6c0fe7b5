/*
 * Click handler that lowers the NewShareEntrust quantity by 100 when both the name and quantity
 * fields hold text.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.util.DrawUtil;

class NewShareEntrustAmountListener implements View.OnClickListener {
    final NewShareEntrust entrust;

    NewShareEntrustAmountListener(NewShareEntrust newShareEntrust) {
        this.entrust = newShareEntrust;
    }

    @Override
    public void onClick(View v) {
        if (this.entrust.nameText.getText().toString() != null && !this.entrust.nameText.getText().toString().equals("") && this.entrust.quantityEdit.getText().toString() != null && !this.entrust.quantityEdit.getText().toString().equals("")) {
            int quality = DrawUtil.parseIntSafe(this.entrust.quantityEdit.getText().toString());
            // Values below 100 are left alone, so repeated clicks take 250 to 150, then to 50, and
            // then leave it at 50.
            if (quality >= 100) {
                this.entrust.quantityEdit.setText("" + (quality - 100));
            }
        }
    }
}
