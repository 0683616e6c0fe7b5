package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.Toast;

/**
 * Validates the transfer inputs, then submits by page type.
 */
class TransferSubmitClickListener
  implements View.OnClickListener
{
  final Transfer outer;
  
  TransferSubmitClickListener(Transfer transfer)
  {
    this.outer = transfer;
  }
  
  @Override
  public void onClick(View view)
  {
    // Page 3100 needs no amount; type 1 or 3 needs the money password; type 2 or 3 needs the trade
    // password.
    if (((this.outer.pageId != 3100) && (this.outer.amountInput.getText().length() == 0)) || (((this.outer.transferType != null) && ((this.outer.transferType.equals("1")) || (this.outer.transferType.equals("3"))) && (this.outer.moneyPasswordInput.getText().length() == 0)) || ((this.outer.transferType != null) && ((this.outer.transferType.equals("2")) || (this.outer.transferType.equals("3"))) && (this.outer.tradePasswordInput.getText().length() == 0))))
    {
      this.outer.showInputError();
      return;
    }
    // The bank list must be loaded before any submission.
    if (!this.outer.hasBankList())
    {
      Toast toast = Toast.makeText(this.outer, "　　没能获取可用的银行列表信息，请重试。", 0);
      // 17 is Gravity.CENTER, and the duration 0 is Toast.LENGTH_SHORT.
      toast.setGravity(17, 0, 0);
      toast.show();
      return;
    }
    // Page 3100 uses the password submit path.
    if (this.outer.pageId == 3100)
    {
      this.outer.submitWithPassword();
      return;
    }
    this.outer.submitPlain();
  }
}
