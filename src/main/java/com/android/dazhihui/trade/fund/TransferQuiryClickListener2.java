package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Starts a transfer query from the first row, checking the dates in mode "1".
 */
class TransferQuiryClickListener2 implements View.OnClickListener
{
  final TransferQuiry quiry;
  
  TransferQuiryClickListener2(TransferQuiry transferQuiry)
  {
    quiry = transferQuiry;
  }
  
  public void onClick(View view)
  {
    // A tap while queryDone is false does nothing, so repeated taps cannot send duplicate
    // queries.
    if (quiry.queryDone)
    {
      // The table is cleared before the date checks, so even rejected input leaves it empty.
      quiry.startId = 0;
      quiry.lastStartId = 0;
      quiry.table.clearData();
      quiry.table.resetScroll();
      quiry.table.postInvalidate();
      if (TransferQuiry.queryType.equals("1"))
      {
        if ((quiry.startDate.getText().toString().length() == 0) || (quiry.endDate.getText().toString().length() == 0))
        {
          quiry.showDateError(0);
          return;
        }
        // Dates must be exactly eight characters, and they are compared as strings, which orders
        // them by value only at equal fixed width.
        if ((quiry.startDate.getText().toString().length() != 8) || (quiry.endDate.getText().toString().length() != 8))
        {
          quiry.showDateError(1);
          return;
        }
        if (quiry.startDate.getText().toString().compareTo(quiry.endDate.getText().toString()) > 0)
        {
          quiry.showDateError(2);
          return;
        }
      }
      quiry.queryTransfers();
      // queryDone is cleared only after a query is actually sent.
      quiry.queryDone = false;
    }
  }
}
