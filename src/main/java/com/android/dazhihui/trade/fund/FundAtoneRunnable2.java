/*
 * Each time run is invoked, calls showMessage on the captured IFundAtone with the captured string.
 */
package com.android.dazhihui.trade.fund;

class FundAtoneRunnable2 implements Runnable
{
  final IFundAtone atone;
  final String data;
  
  FundAtoneRunnable2(IFundAtone iFundAtone, String paramString)
  {
    atone = iFundAtone;
    data = paramString;
  }
  
  public void run()
  {
    atone.showMessage(data);
  }
}
