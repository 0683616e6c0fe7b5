/*
 * Asks the FundEntrustTable to show the dialog with id 1 whenever the bound view is clicked.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class FundEntrustTableDialogListener
  implements View.OnClickListener
{
  final FundEntrustTable table;
  
  FundEntrustTableDialogListener(FundEntrustTable fundEntrustTable)
  {
    this.table = fundEntrustTable;
  }
  
  public void onClick(View view)
  {
    this.table.showDialog(1);
  }
}
