package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the chosen out account, then shows its balance and clears the inputs.
 */
class CapitalTransferSpinnerListener
  implements AdapterView.OnItemSelectedListener
{
  final CapitalTransfer transfer;
  
  CapitalTransferSpinnerListener(CapitalTransfer capitalTransfer)
  {
    this.transfer = capitalTransfer;
  }
  
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    this.transfer.outIndex = position;
    // The balance is shown after the index is stored, since it is read for the new account.
    this.transfer.updateBalance();
    this.transfer.clearInputs();
  }
  
  public void onNothingSelected(AdapterView<?> parent) {}
}
