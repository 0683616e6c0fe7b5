/*
 * Puts the openPriceText text into the price field on each click, overwriting whatever was typed
 * there.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class NewShareEntrustFundListener
  implements View.OnClickListener
{
  final NewShareEntrust entrust;
  
  NewShareEntrustFundListener(NewShareEntrust newShareEntrust)
  {
    this.entrust = newShareEntrust;
  }
  
  public void onClick(View view)
  {
    this.entrust.priceEdit.setText(this.entrust.openPriceText.getText().toString());
  }
}
