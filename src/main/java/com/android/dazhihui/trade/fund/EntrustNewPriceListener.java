package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Fills the price field with the buy price text, but only when that field is enabled.
 */
class EntrustNewPriceListener
  implements View.OnClickListener
{
  final EntrustNew entrust;
  
  EntrustNewPriceListener(EntrustNew paramEntrustNew)
  {
    this.entrust = paramEntrustNew;
  }
  
  public void onClick(View paramView)
  {
    if (this.entrust.priceInput.isEnabled()) {
      this.entrust.priceInput.setText(this.entrust.buyPriceView.getText().toString());
    }
  }
}
