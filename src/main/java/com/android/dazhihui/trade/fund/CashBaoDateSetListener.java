package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Stores the picked date on the CashBao handler.
 */
class CashBaoDateSetListener implements DatePickerDialog.OnDateSetListener
{
  final CashBaoHandler handler;
  
  CashBaoDateSetListener(CashBaoHandler paramCashBaoHandler)
  {
    handler = paramCashBaoHandler;
  }
  
  public void onDateSet(DatePicker paramDatePicker, int paramInt1, int paramInt2, int paramInt3)
  {
    handler.year = paramInt1;
    // DatePicker months run from 0, so 0 (January) is stored as 1.
    handler.month = (paramInt2 + 1);
    handler.day = paramInt3;
    // The date text is refreshed only after all three fields are set.
    handler.updateDateText();
  }
}
