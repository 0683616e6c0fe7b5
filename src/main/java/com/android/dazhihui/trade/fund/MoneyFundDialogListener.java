package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * Clears the inputs and then sends the request.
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
    fund.clearInputs();
    // The inputs are cleared before the request is sent.
    fund.submitRequest();
  }
}
