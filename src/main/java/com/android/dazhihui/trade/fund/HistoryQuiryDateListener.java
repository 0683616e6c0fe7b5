package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Stores the picked date and refreshes its text.
 */
class HistoryQuiryDateListener
  implements DatePickerDialog.OnDateSetListener
{
  final HistoryQuiry quiry;
  
  HistoryQuiryDateListener(HistoryQuiry paramHistoryQuiry)
  {
    this.quiry = paramHistoryQuiry;
  }
  
  public void onDateSet(DatePicker paramDatePicker, int paramInt1, int paramInt2, int paramInt3)
  {
    this.quiry.startYear = paramInt1;
    // DatePicker months start at 0, so January is stored as 0.
    this.quiry.startMonth = paramInt2;
    this.quiry.startDay = paramInt3;
    this.quiry.updateStartDateText();
  }
}
