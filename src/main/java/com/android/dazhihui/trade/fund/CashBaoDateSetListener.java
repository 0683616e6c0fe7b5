/*
 * Copies a date picked in the dialog onto the CashBaoHandler, then refreshes the handler's date
 * text.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class CashBaoDateSetListener implements DatePickerDialog.OnDateSetListener
{
  final CashBaoHandler handler;
  
  CashBaoDateSetListener(CashBaoHandler cashBaoHandler)
  {
    handler = cashBaoHandler;
  }
  
  public void onDateSet(DatePicker view, int paramInt1, int monthOfYear, int dayOfMonth)
  {
    handler.year = paramInt1;
    // DatePicker months run 0–11, so 1 is added to store 1–12. Picking March passes 2 here and
    // stores 3.
    handler.month = (monthOfYear + 1);
    handler.day = dayOfMonth;
    handler.updateDateText();
  }
}
