/*
 * On a tap, raises the new-share order quantity by one lot of 100, but only while a stock name is
 * shown.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import com.android.dazhihui.util.DrawUtil;

class NewShareEntrustIncrementListener implements View.OnClickListener
{
  final NewShareEntrust entrust;
  
  NewShareEntrustIncrementListener(NewShareEntrust newShareEntrust)
  {
    entrust = newShareEntrust;
  }
  
  public void onClick(View view)
  {
    if ((entrust.nameText.getText().toString() != null) && (!entrust.nameText.getText().toString().equals("")))
    {
      if ((entrust.quantityEdit.getText().toString() != null) && (!entrust.quantityEdit.getText().toString().equals("")))
      {
        // For example, an entered 250 becomes 350. An empty quantity field is set straight to 100
        // in the branch below.
        int i = DrawUtil.parseIntSafe(entrust.quantityEdit.getText().toString());
        entrust.quantityEdit.setText("" + (100 + i));
      }
      else
      {
        entrust.quantityEdit.setText("100");
      }
    }
  }
}
