/*
 * Each time run is invoked, calls showMessage on the captured IFundEntrust with the captured
 * string, on whichever thread runs it.
 */
package com.android.dazhihui.trade.fund;

class FundEntrustRunnable implements Runnable
{
  final IFundEntrust entrust;
  final String data;
  
  FundEntrustRunnable(IFundEntrust iFundEntrust, String paramString)
  {
    entrust = iFundEntrust;
    data = paramString;
  }
  
  public void run()
  {
    entrust.showMessage(data);
  }
}
