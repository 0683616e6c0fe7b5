/*
 * When a dialog button is pressed, sets FundEntrust.confirmFlag to the string "0". It sends
 * nothing itself.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class FundEntrustDialogListener implements DialogInterface.OnClickListener
{
  final FundEntrust entrust;
  
  FundEntrustDialogListener(FundEntrust fundEntrust)
  {
    entrust = fundEntrust;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    entrust.confirmFlag = "0";
  }
}
