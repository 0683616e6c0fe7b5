/*
 * View click listener that lowers the quantity field by one lot of 100, acting only when the stock
 * name and quantity text are both non-empty.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.EditText;

import com.android.dazhihui.util.DrawUtil;

class MarEntrustAmountClickListener implements View.OnClickListener {
    final MarEntrust marEntrust;

    MarEntrustAmountClickListener(MarEntrust marEntrust) {
        this.marEntrust = marEntrust;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.marEntrust.stockNameView.getText().toString() != null && !this.marEntrust.stockNameView.getText().toString().equals("") && this.marEntrust.quantityEdit.getText().toString() != null && !this.marEntrust.quantityEdit.getText().toString().equals("")) {
            int quantity = DrawUtil.parseIntSafe(this.marEntrust.quantityEdit.getText().toString());
            // Quantities under 100 are left as they are, so the field never drops below zero: 250
            // becomes "150", 100 becomes "0", 80 stays 80.
            if (quantity >= 100) {
                EditText editText = this.marEntrust.quantityEdit;
                int quantity2 = quantity - 100;
                editText.setText("" + quantity2);
            }
        }
    }
}
