package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Checks that code, price and quantity are all filled (message 0 otherwise) and that the code is
 * exactly six characters (message 1 otherwise). Only then does it show the confirm dialog.
 */
class MarginTransactionSubmitListener implements View.OnClickListener {
    final MarginTransaction owner;
    MarginTransactionSubmitListener(MarginTransaction transaction) { this.owner = transaction; }
    @Override
    public void onClick(View v) {
        if (owner.stockCodeInput.getText().length() == 0 || owner.priceInput.getText().length() == 0 || owner.quantityInput.getText().length() == 0) {
            owner.showMessage(0);
        } else if (owner.stockCodeInput.getText().length() != 6) {
            owner.showMessage(1);
        } else {
            owner.showConfirmDialog();
        }
    }
}
