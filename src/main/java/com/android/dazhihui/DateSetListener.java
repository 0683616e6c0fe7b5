/*
 * Copies the date picked in a DatePickerDialog into the DateActivity's start fields, then has the
 * activity refresh its start-date text. The month arrives zero-based from the picker and is stored
 * unchanged.
 */
package com.android.dazhihui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/** 时间选择监听器 */
class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final DateActivity activity;

    DateSetListener(DateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker dp, int dateYear, int dateMonth,
            int dateDay) {
        activity.startYear = dateYear;
        activity.startMonth = dateMonth;
        activity.startDay = dateDay;
        activity.updateStartDateText();
    }
}
