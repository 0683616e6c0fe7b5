/*
 * On click, copies the shown current price into the price field, but only while that field is
 * enabled.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class EntrustNewClearListener
  implements View.OnClickListener
{
  final EntrustNew entrust;
  
  EntrustNewClearListener(EntrustNew entrustNew)
  {
    this.entrust = entrustNew;
  }
  
  public void onClick(View view)
  {
    if (this.entrust.priceEdit.isEnabled()) {
      // A "--" placeholder is not copied: the field is emptied instead, so it never holds a
      // non-price.
      if (!"--".equals(this.entrust.currentPriceView.getText().toString())) {
        this.entrust.priceEdit.setText(this.entrust.currentPriceView.getText().toString());
      } else {
        this.entrust.priceEdit.setText("");
      }
    }
  }
}
