package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * Sends the order; submitOrder clears the inputs once they are read into the request.
 */
class MoneyFundDialogListener implements DialogInterface.OnClickListener
{
  final MoneyFund fund;
  
  MoneyFundDialogListener(MoneyFund moneyFund)
  {
    fund = moneyFund;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    fund.submitOrder();
  }
}
