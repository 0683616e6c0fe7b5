/*
 * Puts the askPriceText text into the price field on each click, whatever the field's current
 * content or state.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class NewShareEntrustCopyListener
  implements View.OnClickListener
{
  final NewShareEntrust entrust;
  
  NewShareEntrustCopyListener(NewShareEntrust newShareEntrust)
  {
    this.entrust = newShareEntrust;
  }
  
  public void onClick(View view)
  {
    this.entrust.priceEdit.setText(this.entrust.askPriceText.getText().toString());
  }
}
