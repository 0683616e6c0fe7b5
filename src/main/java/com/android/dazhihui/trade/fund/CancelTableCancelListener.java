/*
 * Runs when the CancelTable dialog is cancelled: it empties the table view, resets both paging
 * positions to zero, scrolls back, queues a redraw and sets needRefresh.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class CancelTableCancelListener
  implements DialogInterface.OnCancelListener
{
  final CancelTable table;
  
  CancelTableCancelListener(CancelTable cancelTable)
  {
    this.table = cancelTable;
  }
  
  public void onCancel(DialogInterface dialog)
  {
    this.table.tableView.clearData();
    this.table.startPosition = 0;
    this.table.lastPosition = 0;
    this.table.tableView.resetScroll();
    // postInvalidate only queues the redraw, so it runs after the data and scroll have been reset.
    this.table.tableView.postInvalidate();
    this.table.needRefresh = true;
  }
}
