package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * Sends the open request and then clears the inputs.
 */
class FundMutualAIPOpenDialogListener
  implements DialogInterface.OnClickListener
{
  final FundMutualAIPOpen open;
  
  FundMutualAIPOpenDialogListener(FundMutualAIPOpen paramFundMutualAIPOpen)
  {
    this.open = paramFundMutualAIPOpen;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.open.sendOpenRequest();
    // Must run after the send, which may still read the current input values.
    this.open.clearInputs();
  }
}
