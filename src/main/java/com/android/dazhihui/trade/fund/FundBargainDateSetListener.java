package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Date-picker callback that copies the picked year, month and day into the owner's selected
 * fields, then has it redraw the date text from them.
 */
class FundBargainDateSetListener implements DatePickerDialog.OnDateSetListener {
    final FundBargainTable owner;
    FundBargainDateSetListener(FundBargainTable table) { this.owner = table; }
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        owner.selectedYear = year;
        owner.selectedMonth = month;
        owner.selectedDay = day;
        owner.updateDateText();
    }
}
