/*
 * Checks the new-share order before confirming: any empty code, price or quantity shows toast 0, a
 * code not six characters long shows toast 1, and otherwise the confirm dialog opens.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class NewShareEntrustSubmitListener
  implements View.OnClickListener
{
  final NewShareEntrust entrust;
  
  NewShareEntrustSubmitListener(NewShareEntrust newShareEntrust)
  {
    this.entrust = newShareEntrust;
  }
  
  public void onClick(View view)
  {
    if ((this.entrust.codeEdit.getText().length() == 0) || (this.entrust.priceEdit.getText().length() == 0) || (this.entrust.quantityEdit.getText().length() == 0))
    {
      this.entrust.showValidationToast(0);
      return;
    }
    if (this.entrust.codeEdit.getText().length() != 6)
    {
      this.entrust.showValidationToast(1);
      return;
    }
    this.entrust.showConfirmDialog();
  }
}
