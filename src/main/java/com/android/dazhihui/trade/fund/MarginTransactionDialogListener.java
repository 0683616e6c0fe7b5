/*
 * Dialog confirm handler that shows message 2, submits the order and then fully clears the
 * MarginTransaction form.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class MarginTransactionDialogListener implements DialogInterface.OnClickListener {
    final MarginTransaction transaction;

    MarginTransactionDialogListener(MarginTransaction marginTransaction) {
        this.transaction = marginTransaction;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.transaction.showMessage(2);
        this.transaction.submitOrder();
        // The form is cleared only after submitOrder has returned.
        this.transaction.clearFormFull();
    }
}
