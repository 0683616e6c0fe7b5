/*
 * Each time run is invoked, calls showMessage on the captured FundTransfer with the captured
 * string.
 */
package com.android.dazhihui.trade.fund;

class FundTransferRunnable implements Runnable
{
  final FundTransfer transfer;
  final String data;
  
  FundTransferRunnable(FundTransfer fundTransfer, String paramString)
  {
    transfer = fundTransfer;
    data = paramString;
  }
  
  public void run()
  {
    transfer.showMessage(data);
  }
}
