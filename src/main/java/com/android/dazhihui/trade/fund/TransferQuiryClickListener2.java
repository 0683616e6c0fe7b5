package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Starts a transfer query from the first row, checking the dates in mode "1".
 */
class TransferQuiryClickListener2 implements View.OnClickListener
{
  final TransferQuiry quiry;
  
  TransferQuiryClickListener2(TransferQuiry paramTransferQuiry)
  {
    quiry = paramTransferQuiry;
  }
  
  public void onClick(View paramView)
  {
    // A tap while requestAllowed is false does nothing, so repeated taps cannot send duplicate
    // queries.
    if (quiry.requestAllowed)
    {
      // The table is cleared before the date checks, so even rejected input leaves it empty.
      quiry.startPosition = 0;
      quiry.currentPosition = 0;
      quiry.tableView.clearRows();
      quiry.tableView.resetPosition();
      quiry.tableView.postInvalidate();
      if (TransferQuiry.queryMode.equals("1"))
      {
        if ((quiry.startDateEdit.getText().toString().length() == 0) || (quiry.endDateEdit.getText().toString().length() == 0))
        {
          quiry.showInputError(0);
          return;
        }
        // Dates must be exactly eight characters, and they are compared as strings, which orders
        // them by value only at equal fixed width.
        if ((quiry.startDateEdit.getText().toString().length() != 8) || (quiry.endDateEdit.getText().toString().length() != 8))
        {
          quiry.showInputError(1);
          return;
        }
        if (quiry.startDateEdit.getText().toString().compareTo(quiry.endDateEdit.getText().toString()) > 0)
        {
          quiry.showInputError(2);
          return;
        }
      }
      quiry.sendQuery();
      // requestAllowed is cleared only after a query is actually sent.
      quiry.requestAllowed = false;
    }
  }
}
