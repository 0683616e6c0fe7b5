/*
 * On dialog confirm, sets confirmFlag to "1" and then sends the transfer request, so the flag is
 * already set when sending starts.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class FundTransferConfirmListener
  implements DialogInterface.OnClickListener
{
  final FundTransfer transfer;
  
  FundTransferConfirmListener(FundTransfer fundTransfer)
  {
    this.transfer = fundTransfer;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    this.transfer.confirmFlag = "1";
    this.transfer.sendTransferRequest();
  }
}
