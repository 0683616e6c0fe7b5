/*
 * Date picker callback that stores the picked date as the CashBaoQuirys start date and then
 * refreshes the shown start date text.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class CashBaoQuirysDateListener implements DatePickerDialog.OnDateSetListener {
    final CashBaoQuirys quirys;

    CashBaoQuirysDateListener(CashBaoQuirys cashBaoQuirys) {
        this.quirys = cashBaoQuirys;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        this.quirys.startYear = year;
        // The picker month is zero-based and is stored unchanged, so January arrives as 0.
        this.quirys.startMonth = month;
        this.quirys.startDay = dayOfMonth;
        this.quirys.updateStartDateText();
    }
}
