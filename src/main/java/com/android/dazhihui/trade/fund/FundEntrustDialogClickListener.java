/*
 * Asks the FundEntrustTable to show its dialog with id 0 each time the attached view is tapped.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class FundEntrustDialogClickListener implements View.OnClickListener
{
  final FundEntrustTable table;
  
  FundEntrustDialogClickListener(FundEntrustTable fundEntrustTable)
  {
    table = fundEntrustTable;
  }
  
  public void onClick(View view)
  {
    table.showDialog(0);
  }
}
