/*
 * On a tap, lowers the order quantity by one lot of 100, but only after a stock name is shown and
 * a quantity has been entered.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.EditText;
import com.android.dazhihui.util.DrawUtil;

class EntrustNewDecrementListener implements View.OnClickListener
{
  final EntrustNew entrust;
  
  EntrustNewDecrementListener(EntrustNew entrustNew)
  {
    entrust = entrustNew;
  }
  
  public void onClick(View view)
  {
    if ((entrust.nameText.getText().toString() != null) && (!entrust.nameText.getText().toString().equals("")) && (entrust.quantityEdit.getText().toString() != null) && (!entrust.quantityEdit.getText().toString().equals("")))
    {
      int i = DrawUtil.parseIntSafe(entrust.quantityEdit.getText().toString());
      // Quantities below 100 are left as they are, so this step never makes the value negative.
      // For example, 250 becomes 150, while 50 stays 50.
      if (i >= 100)
      {
        EditText editText = entrust.quantityEdit;
        int j = i - 100;
        editText.setText("" + j);
      }
    }
  }
}
