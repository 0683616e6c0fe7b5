/*
 * Copies the picked date into the start fields, then refreshes the start date text. DatePicker
 * counts monthOfYear from 0, so January is stored as 0.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class HistoryQuiryDateListener
  implements DatePickerDialog.OnDateSetListener
{
  final HistoryQuiry quiry;
  
  HistoryQuiryDateListener(HistoryQuiry historyQuiry)
  {
    this.quiry = historyQuiry;
  }
  
  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
  {
    this.quiry.startYear = year;
    this.quiry.startMonth = monthOfYear;
    this.quiry.startDay = dayOfMonth;
    this.quiry.updateStartDateText();
  }
}
