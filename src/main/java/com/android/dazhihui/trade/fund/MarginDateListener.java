/*
 * Stores a date picked in a dialog as the end date of a MarginQuirys screen, then has that screen
 * update its end date text.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class MarginDateListener
  implements DatePickerDialog.OnDateSetListener
{
  final MarginQuirys owner;

  MarginDateListener(MarginQuirys quirys)
  {
    this.owner = quirys;
  }

  @Override
  public void onDateSet(DatePicker picker, int year, int month, int day)
  {
    this.owner.endYear = year;
    this.owner.endMonth = month;
    this.owner.endDay = day;
    this.owner.updateEndDateText();
  }
}
