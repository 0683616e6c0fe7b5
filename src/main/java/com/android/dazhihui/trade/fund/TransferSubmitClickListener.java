/*
 * Validates and submits the Transfer2 form. Blank required fields show an input error, and a
 * missing bank list shows a centered retry toast. Otherwise page 3100 calls submitTransfer and
 * every other page calls submitRequest.
 */
package com.android.dazhihui.trade.fund;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

class TransferSubmitClickListener
  implements View.OnClickListener
{
  final Transfer2 outer;
  
  TransferSubmitClickListener(Transfer2 transfer)
  {
    this.outer = transfer;
  }
  
  @Override
  public void onClick(View view)
  {
    // Page 3100 needs no amount; type 1 or 3 needs the fund password; type 2 or 3 needs the bank
    // password.
    if (((this.outer.pageId != 3100) && (this.outer.amountInput.getText().length() == 0)) || (((this.outer.transferType != null) && ((this.outer.transferType.equals("1")) || (this.outer.transferType.equals("3"))) && (this.outer.fundPasswordEdit.getText().length() == 0)) || ((this.outer.transferType != null) && ((this.outer.transferType.equals("2")) || (this.outer.transferType.equals("3"))) && (this.outer.bankPasswordEdit.getText().length() == 0))))
    {
      // A null transferType skips both password checks. Page 3100 with type "3" and a blank bank
      // password still ends here.
      this.outer.showInputError();
      return;
    }
    // Checked only after the fields pass, and it blocks both submit paths.
    if (!this.outer.hasBankList())
    {
      Toast toast = Toast.makeText(this.outer, "　　没能获取可用的银行列表信息，请重试。", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
      return;
    }
    if (this.outer.pageId == 3100)
    {
      this.outer.submitTransfer();
      return;
    }
    this.outer.submitRequest();
  }
}
