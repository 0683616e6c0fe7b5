/*
 * Copies a date chosen in a picker dialog into the picked fields of an OfferRepurchaseQuirys
 * screen, then asks that screen to apply the date.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class OfferDateListener
  implements DatePickerDialog.OnDateSetListener
{
  final OfferRepurchaseQuirys owner;

  OfferDateListener(OfferRepurchaseQuirys quirys)
  {
    this.owner = quirys;
  }

  @Override
  public void onDateSet(DatePicker picker, int year, int month, int day)
  {
    this.owner.pickedYear = year;
    this.owner.pickedMonth = month;
    this.owner.pickedDay = day;
    this.owner.applyPickedDate();
  }
}
