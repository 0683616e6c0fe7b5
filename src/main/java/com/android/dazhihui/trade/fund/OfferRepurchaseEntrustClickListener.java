/*
 * On a tap, submits the entrust unless the quantity field is empty; in that case a prompt asks for
 * a quantity first.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class OfferRepurchaseEntrustClickListener implements View.OnClickListener
{
  final OfferRepurchaseEntrust entrust;
  
  OfferRepurchaseEntrustClickListener(OfferRepurchaseEntrust offerRepurchaseEntrust)
  {
    entrust = offerRepurchaseEntrust;
  }
  
  public void onClick(View view)
  {
    // Only an exactly empty string is rejected here. Whitespace or a zero passes through to
    // submitEntrust.
    if (entrust.quantityEdit.getText().toString().equals("")) {
      entrust.showMessage("请输入委托数量");
    } else {
      entrust.submitEntrust();
    }
  }
}
