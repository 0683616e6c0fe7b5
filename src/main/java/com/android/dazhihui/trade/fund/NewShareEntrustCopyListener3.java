/*
 * On every tap, copies bidPriceText into the price field. Unlike the EntrustNew copy listeners, it
 * does not check whether the field is enabled.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class NewShareEntrustCopyListener3 implements View.OnClickListener
{
  final NewShareEntrust entrust;
  
  NewShareEntrustCopyListener3(NewShareEntrust newShareEntrust)
  {
    entrust = newShareEntrust;
  }
  
  public void onClick(View view)
  {
    entrust.priceEdit.setText(entrust.bidPriceText.getText().toString());
  }
}
