/*
 * Stores the picked date on the AbstractQuirys screen and only then calls updateDisplay, so the
 * refresh sees all three new values; month comes zero-based from DatePicker.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DateSetListener
  implements DatePickerDialog.OnDateSetListener
{
  final AbstractQuirys outer;
  
  DateSetListener(AbstractQuirys quirys)
  {
    this.outer = quirys;
  }
  
  @Override
  public void onDateSet(DatePicker picker, int year, int month, int day)
  {
    this.outer.year = year;
    this.outer.month = month;
    this.outer.day = day;
    this.outer.updateDisplay();
  }
}
