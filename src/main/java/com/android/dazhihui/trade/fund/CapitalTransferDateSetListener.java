/*
 * Date-picker callback that saves the picked year, month and day as the owner's end date and then
 * calls updateEndText.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class CapitalTransferDateSetListener implements DatePickerDialog.OnDateSetListener {
    final CapitalTransferTableH owner;
    CapitalTransferDateSetListener(CapitalTransferTableH table) { this.owner = table; }
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        owner.endYear = year;
        owner.endMonth = month;
        owner.endDay = day;
        // This runs after all three fields are set, so the text shows the whole new date.
        owner.updateEndText();
    }
}
