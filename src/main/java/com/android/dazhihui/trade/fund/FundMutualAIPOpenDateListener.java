/*
 * Date picker callback that stores the picked date as the FundMutualAIPOpen plan date, then calls
 * updateAipDate.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class FundMutualAIPOpenDateListener implements DatePickerDialog.OnDateSetListener {
    final FundMutualAIPOpen open;

    FundMutualAIPOpenDateListener(FundMutualAIPOpen fundMutualAIPOpen) {
        this.open = fundMutualAIPOpen;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        this.open.aipYear = year;
        // The picker month is zero-based and is kept as is, so January is stored as 0.
        this.open.aipMonth = month;
        this.open.aipDay = dayOfMonth;
        this.open.updateAipDate();
    }
}
