package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * Sets the confirm flag to "0" and sends nothing.
 */
class FundEntrustDialogListener implements DialogInterface.OnClickListener
{
  final FundEntrust entrust;
  
  FundEntrustDialogListener(FundEntrust paramFundEntrust)
  {
    entrust = paramFundEntrust;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    entrust.confirmFlag = "0";
  }
}
