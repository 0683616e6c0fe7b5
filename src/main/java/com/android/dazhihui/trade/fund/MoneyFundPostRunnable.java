/*
 * Keeps a message and shows it in the fund's info dialog when run, so the dialog can be posted for
 * later.
 */
package com.android.dazhihui.trade.fund;

class MoneyFundPostRunnable
  implements Runnable
{
  final MoneyFund fund;
  final String message;
  
  MoneyFundPostRunnable(MoneyFund moneyFund, String paramString)
  {
    this.fund = moneyFund;
    this.message = paramString;
  }
  
  public void run()
  {
    this.fund.showInfoDialog(this.message);
  }
}
