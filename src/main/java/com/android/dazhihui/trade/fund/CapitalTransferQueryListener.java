/*
 * Checks the start and end date fields before a capital-transfer query. The first check that fails
 * shows a numbered hint or a toast; if all pass, the owner is asked to reload.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class CapitalTransferQueryListener implements View.OnClickListener {
    final CapitalTransferTableH owner;
    CapitalTransferQueryListener(CapitalTransferTableH table) { this.owner = table; }
    @Override
    public void onClick(View v) {
        if (owner.startDateEdit.getText().toString().length() == 0 || owner.endDateEdit.getText().toString().length() == 0) {
            owner.showHint(0);
        } else if (owner.startDateEdit.getText().toString().length() != 8 || owner.endDateEdit.getText().toString().length() != 8) {
            owner.showHint(1);
        } else if (owner.startDateEdit.getText().toString().compareTo(owner.endDateEdit.getText().toString()) > 0) {
            owner.showHint(2);
        } else if (TradeUtils.daysBetween(owner.startDateEdit.getText().toString(), owner.endDateEdit.getText().toString()) > 90L) {
            owner.showToast("时间间隔不能超过90天");
        } else {
            owner.reloadIfNeeded();
        }
    }
}
