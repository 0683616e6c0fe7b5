/*
 * Spinner listener that stores the chosen position on MarginTransaction and then refreshes
 * accountInfo from getSelectedStock.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

class MarginTransactionItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final MarginTransaction transaction;

    MarginTransactionItemSelectedListener(MarginTransaction marginTransaction) {
        this.transaction = marginTransaction;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.transaction.selectedPosition = position;
        // The position is stored first, so getSelectedStock runs with the new selectedPosition
        // already in place.
        this.transaction.accountInfo = this.transaction.getSelectedStock();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
