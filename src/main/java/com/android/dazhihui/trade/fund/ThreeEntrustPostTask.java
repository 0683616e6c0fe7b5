/*
 * Each time run is invoked, calls showMessage on the captured ThreeEntrust with the captured
 * string.
 */
package com.android.dazhihui.trade.fund;

class ThreeEntrustPostTask implements Runnable
{
  final ThreeEntrust entrust;
  final String data;
  
  ThreeEntrustPostTask(ThreeEntrust threeEntrust, String paramString)
  {
    entrust = threeEntrust;
    data = paramString;
  }
  
  public void run()
  {
    entrust.showMessage(data);
  }
}
