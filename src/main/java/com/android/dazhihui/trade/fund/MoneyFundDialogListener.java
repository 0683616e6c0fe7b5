package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * Sends the order; submitOrder clears the inputs once they are read into the request.
 */
class MoneyFundDialogListener implements DialogInterface.OnClickListener
{
  final MoneyFund fund;
  
  MoneyFundDialogListener(MoneyFund paramMoneyFund)
  {
    fund = paramMoneyFund;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    fund.submitOrder();
  }
}
