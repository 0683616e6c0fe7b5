/*
 * Guards the CashBaoHandler withdrawal. An empty amount shows an info dialog saying the amount is
 * missing; any text at all, even non-numeric, opens the confirmation dialog.
 */
package com.android.dazhihui.trade.fund;

import android.text.TextUtils;
import android.view.View;

class WithdrawAmountClickListener
  implements View.OnClickListener
{
  final CashBaoHandler outer;
  
  WithdrawAmountClickListener(CashBaoHandler handler)
  {
    this.outer = handler;
  }
  
  @Override
  public void onClick(View view)
  {
    if (TextUtils.isEmpty(this.outer.amountInput.getText().toString()))
    {
      this.outer.showInfoDialog("取款金额未填写");
      return;
    }
    this.outer.showConfirmDialog();
  }
}
