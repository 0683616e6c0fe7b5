package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Stores the picked date on the fund entrust table.
 */
class FundEntrustTableDateSetListener implements DatePickerDialog.OnDateSetListener
{
  final FundEntrustTable table;
  
  FundEntrustTableDateSetListener(FundEntrustTable paramFundEntrustTable)
  {
    table = paramFundEntrustTable;
  }
  
  public void onDateSet(DatePicker paramDatePicker, int paramInt1, int paramInt2, int paramInt3)
  {
    table.year = paramInt1;
    // The month is stored as the picker gives it, counting from 0.
    table.month = paramInt2;
    table.day = paramInt3;
    // The date text is refreshed only after all three fields are set.
    table.updateDateText();
  }
}
