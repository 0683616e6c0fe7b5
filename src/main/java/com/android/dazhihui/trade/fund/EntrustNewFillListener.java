package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Fills the price field with the sell-2 price text, but only when that field is enabled.
 */
class EntrustNewFillListener
  implements View.OnClickListener
{
  final EntrustNew entrust;
  
  EntrustNewFillListener(EntrustNew entrustNew)
  {
    this.entrust = entrustNew;
  }
  
  public void onClick(View view)
  {
    if (this.entrust.priceEdit.isEnabled()) {
      this.entrust.priceEdit.setText(this.entrust.sell2View.getText().toString());
    }
  }
}
