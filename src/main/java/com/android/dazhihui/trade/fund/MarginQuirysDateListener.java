/*
 * Date-set listener that stores the picked year, month and day into MarginQuirys' start fields and
 * then calls updateStartDateText; month keeps DatePicker's zero-based numbering, where 0 is
 * January.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class MarginQuirysDateListener implements DatePickerDialog.OnDateSetListener {
    final MarginQuirys marginQuirys;

    MarginQuirysDateListener(MarginQuirys marginQuirys) {
        this.marginQuirys = marginQuirys;
    }

    @Override // android.app.DatePickerDialog.OnDateSetListener
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        this.marginQuirys.startYear = year;
        this.marginQuirys.startMonth = month;
        this.marginQuirys.startDay = dayOfMonth;
        // Runs after all three fields are written, so the text is built from the complete new
        // date.
        this.marginQuirys.updateStartDateText();
    }
}
