/*
 * Stores a picked date on the FundEntrustTable and refreshes the table's date text.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class FundEntrustTableDateSetListener implements DatePickerDialog.OnDateSetListener
{
  final FundEntrustTable table;
  
  FundEntrustTableDateSetListener(FundEntrustTable fundEntrustTable)
  {
    table = fundEntrustTable;
  }
  
  public void onDateSet(DatePicker view, int paramInt1, int monthOfYear, int dayOfMonth)
  {
    table.year = paramInt1;
    // Unlike CashBaoDateSetListener, this keeps the month 0-based as DatePicker reports it, so
    // March is stored as 2.
    table.month = monthOfYear;
    table.day = dayOfMonth;
    table.updateDateText();
  }
}
