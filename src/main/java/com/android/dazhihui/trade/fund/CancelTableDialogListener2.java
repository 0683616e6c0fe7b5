/*
 * On a dialog button press, empties the CancelTable's table view, puts its paging positions and
 * scroll back to the start, and flags the screen to load its rows again.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class CancelTableDialogListener2 implements DialogInterface.OnClickListener
{
  final CancelTable table;
  
  CancelTableDialogListener2(CancelTable cancelTable)
  {
    table = cancelTable;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    table.tableView.clearData();
    // Both positions return to 0, so the next load counts from the first row.
    table.startPosition = 0;
    table.lastPosition = 0;
    table.tableView.resetScroll();
    table.tableView.postInvalidate();
    table.needRefresh = true;
  }
}
