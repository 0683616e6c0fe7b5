/*
 * Dialog button handler bound to a TianFuFundEntrust. It performs no action, so a press leaves the
 * entrust screen unchanged.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class TianFuFundEntrustDialogListener implements DialogInterface.OnClickListener
{
  final TianFuFundEntrust entrust;
  
  TianFuFundEntrustDialogListener(TianFuFundEntrust tianFuFundEntrust)
  {
    entrust = tianFuFundEntrust;
  }
  
  public void onClick(DialogInterface dialog, int which) {}
}
