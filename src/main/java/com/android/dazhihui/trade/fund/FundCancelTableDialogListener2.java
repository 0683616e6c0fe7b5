/*
 * Dialog click handler bound to a FundCancelTable. It takes no action of its own, so a press
 * changes nothing on the table.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class FundCancelTableDialogListener2 implements DialogInterface.OnClickListener
{
  final FundCancelTable table;
  
  FundCancelTableDialogListener2(FundCancelTable fundCancelTable)
  {
    table = fundCancelTable;
  }
  
  public void onClick(DialogInterface dialog, int which) {}
}
