/*
 * View click listener that forwards each click to MarginTransaction.showConfirmDialog, leaving the
 * confirmation flow to the screen.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class MarginTransactionClickListener2 implements View.OnClickListener {
    final MarginTransaction marginTransaction;

    MarginTransactionClickListener2(MarginTransaction marginTransaction) {
        this.marginTransaction = marginTransaction;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.marginTransaction.showConfirmDialog();
    }
}
