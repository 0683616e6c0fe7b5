/*
 * Checks the fund code and investment amount before confirming: both must be filled and the code
 * must have at least six characters; only then is the open confirmation shown.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class FundMutualAIPOpenClickListener
  implements View.OnClickListener
{
  final FundMutualAIPOpen open;
  
  FundMutualAIPOpenClickListener(FundMutualAIPOpen fundMutualAIPOpen)
  {
    this.open = fundMutualAIPOpen;
  }
  
  public void onClick(View view)
  {
    String str1 = this.open.fundCodeInput.getText().toString();
    String str = this.open.amountInput.getText().toString();
    if ((str1.length() == 0) || (str.length() == 0))
    {
      this.open.showInfoDialog("基金代码和定投金额都必须填写");
      return;
    }
    // Only a short code is rejected here; a longer one goes on to the confirmation.
    if (str1.length() < 6)
    {
      this.open.showInfoDialog("基金代码必须为6位数");
      return;
    }
    this.open.showOpenConfirm();
  }
}
