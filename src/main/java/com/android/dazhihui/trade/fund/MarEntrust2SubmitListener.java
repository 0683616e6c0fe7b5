/*
 * Asks for the return quantity when it is empty; otherwise shows the confirmation dialog. Only
 * emptiness is checked, not the number.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class MarEntrust2SubmitListener
  implements View.OnClickListener
{
  final MarEntrust2 entrust;
  
  MarEntrust2SubmitListener(MarEntrust2 marEntrust2)
  {
    this.entrust = marEntrust2;
  }
  
  public void onClick(View view)
  {
    if (this.entrust.quantityEdit.getText().toString().length() == 0)
    {
      this.entrust.showInfoDialog("  请输入还券数量！");
      return;
    }
    this.entrust.showConfirmDialog();
  }
}
