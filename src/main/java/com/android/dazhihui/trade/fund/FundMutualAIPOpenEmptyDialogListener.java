/*
 * Dialog button handler for FundMutualAIPOpen that takes no action, leaving confirmFlag and any
 * request untouched.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class FundMutualAIPOpenEmptyDialogListener implements DialogInterface.OnClickListener
{
  final FundMutualAIPOpen open;
  
  FundMutualAIPOpenEmptyDialogListener(FundMutualAIPOpen fundMutualAIPOpen)
  {
    open = fundMutualAIPOpen;
  }
  
  public void onClick(DialogInterface dialog, int which) {}
}
