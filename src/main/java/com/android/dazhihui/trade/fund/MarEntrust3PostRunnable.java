/*
 * Holds a message and shows it with showInfoDialog when run, so the call can be queued for later.
 */
package com.android.dazhihui.trade.fund;

class MarEntrust3PostRunnable
  implements Runnable
{
  final MarEntrust3 entrust;
  final String message;
  
  MarEntrust3PostRunnable(MarEntrust3 marEntrust3, String paramString)
  {
    this.entrust = marEntrust3;
    this.message = paramString;
  }
  
  public void run()
  {
    this.entrust.showInfoDialog(this.message);
  }
}
