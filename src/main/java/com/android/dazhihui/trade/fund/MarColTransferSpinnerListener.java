/*
 * Switching the transfer direction resets the screen and requests records again: item 0 sets
 * direction 1, item 1 sets direction 2, then inputs, table and paging ids are cleared.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

class MarColTransferSpinnerListener
  implements AdapterView.OnItemSelectedListener
{
  final MarColTransfer transfer;
  
  MarColTransferSpinnerListener(MarColTransfer marColTransfer)
  {
    this.transfer = marColTransfer;
  }
  
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    switch (position)
    {
    case 0: 
      this.transfer.direction = 1;
      break;
    case 1: 
      this.transfer.direction = 2;
      break;
    default: 
      // Other positions keep the old direction but still reset and re-request.
      break;
    }
    this.transfer.clearInputs();
    this.transfer.resultTable.clearData();
    this.transfer.resultTable.resetScroll();
    this.transfer.resultTable.postInvalidate();
    // Both ids are zeroed before requestRecords, so the new request runs with fresh paging.
    this.transfer.startId = 0;
    this.transfer.lastStartId = 0;
    this.transfer.requestRecords();
  }
  
  public void onNothingSelected(AdapterView<?> parent) {}
}
