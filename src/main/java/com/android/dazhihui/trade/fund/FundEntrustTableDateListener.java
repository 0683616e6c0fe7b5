/*
 * Date picker callback that writes the picked year, month and day into the FundEntrustTable query
 * fields, then calls updateQueryDate.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class FundEntrustTableDateListener implements DatePickerDialog.OnDateSetListener {
    final FundEntrustTable table;

    FundEntrustTableDateListener(FundEntrustTable fundEntrustTable) {
        this.table = fundEntrustTable;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        this.table.queryYear = year;
        // The month comes from the picker zero-based and is stored without adding one.
        this.table.queryMonth = month;
        this.table.queryDay = dayOfMonth;
        this.table.updateQueryDate();
    }
}
