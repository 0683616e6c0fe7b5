/*
 * Puts a date chosen in a picker dialog into the start year, month and day of a TransferQuiry
 * screen, then refreshes its start date text.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class TransferDateListener
  implements DatePickerDialog.OnDateSetListener
{
  final TransferQuiry owner;

  TransferDateListener(TransferQuiry quiry)
  {
    this.owner = quiry;
  }

  @Override
  public void onDateSet(DatePicker picker, int year, int month, int day)
  {
    this.owner.startYear = year;
    this.owner.startMonth = month;
    this.owner.startDay = day;
    this.owner.setStartDateText();
  }
}
