/*
 * Raises the order quantity by 100 per click, but only once a stock code has been entered.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.util.DrawUtil;

class EntrustNewIncrementListener
  implements View.OnClickListener
{
  final EntrustNew entrust;
  
  EntrustNewIncrementListener(EntrustNew entrustNew)
  {
    this.entrust = entrustNew;
  }
  
  public void onClick(View view)
  {
    // An empty code field ends the click with the quantity unchanged.
    if ((this.entrust.codeEdit.getText().toString() == null) || (this.entrust.codeEdit.getText().toString().equals(""))) {
      return;
    }
    if ((this.entrust.quantityEdit.getText().toString() != null) && (!this.entrust.quantityEdit.getText().toString().equals("")))
    {
      // The typed quantity goes through DrawUtil.parseIntSafe; for example "300" becomes "400".
      int i = DrawUtil.parseIntSafe(this.entrust.quantityEdit.getText().toString());
      this.entrust.quantityEdit.setText("" + (i + 100));
    }
    else
    {
      // An empty quantity starts at 100 rather than adding to nothing.
      this.entrust.quantityEdit.setText("100");
    }
  }
}
