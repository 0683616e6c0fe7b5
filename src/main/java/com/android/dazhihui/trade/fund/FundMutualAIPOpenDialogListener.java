/*
 * On dialog confirm, sends the open request and then clears the inputs, so clearing happens only
 * after the request call returns.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class FundMutualAIPOpenDialogListener
  implements DialogInterface.OnClickListener
{
  final FundMutualAIPOpen open;
  
  FundMutualAIPOpenDialogListener(FundMutualAIPOpen fundMutualAIPOpen)
  {
    this.open = fundMutualAIPOpen;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    this.open.sendOpenRequest();
    this.open.clearInputs();
  }
}
