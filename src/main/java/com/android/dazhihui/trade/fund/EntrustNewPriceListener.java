package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Fills the price field with the buy-5 price text, but only when that field is enabled.
 */
class EntrustNewPriceListener
  implements View.OnClickListener
{
  final EntrustNew entrust;
  
  EntrustNewPriceListener(EntrustNew entrustNew)
  {
    this.entrust = entrustNew;
  }
  
  public void onClick(View view)
  {
    if (this.entrust.priceEdit.isEnabled()) {
      this.entrust.priceEdit.setText(this.entrust.buy5View.getText().toString());
    }
  }
}
