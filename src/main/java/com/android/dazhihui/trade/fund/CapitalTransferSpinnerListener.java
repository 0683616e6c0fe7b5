package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the chosen transfer type, then refreshes the account information and queries the transfer
 * information.
 */
class CapitalTransferSpinnerListener
  implements AdapterView.OnItemSelectedListener
{
  final CapitalTransfer transfer;
  
  CapitalTransferSpinnerListener(CapitalTransfer paramCapitalTransfer)
  {
    this.transfer = paramCapitalTransfer;
  }
  
  public void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    this.transfer.selectedTypeIndex = paramInt;
    // The refresh and query run after the index is stored, since they may depend on the new type.
    this.transfer.refreshAccountInfo();
    this.transfer.queryTransferInfo();
  }
  
  public void onNothingSelected(AdapterView<?> paramAdapterView) {}
}
