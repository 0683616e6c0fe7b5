/*
 * Checks the start and end date fields of a FundBargainTable before querying. Empty, wrong-length,
 * reversed or over-90-day ranges each get their own error. A valid range runs queryRecords and
 * counts the query.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class FundBargainClickListener implements View.OnClickListener {
    final FundBargainTable table;

    FundBargainClickListener(FundBargainTable fundBargainTable) {
        this.table = fundBargainTable;
    }

    @Override
    public void onClick(View v) {
        if (this.table.startDateEdit.getText().toString().length() == 0 || this.table.endDateEdit.getText().toString().length() == 0) {
            this.table.showInputError(0);
        } else if (this.table.startDateEdit.getText().toString().length() == 8 && this.table.endDateEdit.getText().toString().length() == 8) {
            // Both strings are eight characters here, so for yyyyMMdd text the plain string
            // comparison matches date order.
            if (this.table.startDateEdit.getText().toString().compareTo(this.table.endDateEdit.getText().toString()) > 0) {
                this.table.showInputError(2);
            } else if (TradeUtils.daysBetween(this.table.startDateEdit.getText().toString(), this.table.endDateEdit.getText().toString()) > 90) {
                this.table.showAlert("时间间隔不能超过90天");
            } else {
                // queryRecords runs before queryCount is raised, so that call still sees the count
                // from before this click.
                this.table.queryRecords();
                FundBargainTable fundBargainTable = this.table;
                fundBargainTable.queryCount++;
            }
        } else {
            this.table.showInputError(1);
        }
    }
}
