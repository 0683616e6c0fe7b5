/*
 * Copies a date chosen in a picker dialog into the owning AbstractQuirys screen, then asks that
 * screen to apply the date.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class AbstractDateListener
  implements DatePickerDialog.OnDateSetListener
{
  final AbstractQuirys owner;

  AbstractDateListener(AbstractQuirys quirys)
  {
    this.owner = quirys;
  }

  @Override
  public void onDateSet(DatePicker picker, int year, int month, int day)
  {
    this.owner.pickedYear = year;
    // The month is stored as the picker reports it, counting from zero, so January is 0.
    this.owner.pickedMonth = month;
    this.owner.pickedDay = day;
    this.owner.applyPickedDate();
  }
}
