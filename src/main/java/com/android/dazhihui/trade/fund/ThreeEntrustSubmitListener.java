/*
 * View click listener that validates the order form before confirming. If any of code, price or
 * quantity is empty, it shows hint 0; otherwise a code of a length other than six shows hint 1;
 * only a six-character code opens the confirm dialog.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class ThreeEntrustSubmitListener implements View.OnClickListener {
    final ThreeEntrust threeEntrust;

    ThreeEntrustSubmitListener(ThreeEntrust threeEntrust) {
        this.threeEntrust = threeEntrust;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.threeEntrust.codeInput.getText().length() != 0 && this.threeEntrust.priceInput.getText().length() != 0 && this.threeEntrust.quantityInput.getText().length() != 0) {
            // E.g. code "60051" with price and quantity filled gives hint 1, not hint 0.
            if (this.threeEntrust.codeInput.getText().length() != 6) {
                this.threeEntrust.showHintToast(1);
            } else {
                this.threeEntrust.showConfirmDialog();
            }
        } else {
            this.threeEntrust.showHintToast(0);
        }
    }
}
