/*
 * On a tap, fills the price field from limitUpView. The copy is skipped while the field is
 * disabled for a market-price order type.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Copies the limit-up price into the price field.
 */
class EntrustNewPriceCopyListener implements View.OnClickListener
{
  final EntrustNew entrust;
  
  EntrustNewPriceCopyListener(EntrustNew entrustNew)
  {
    entrust = entrustNew;
  }
  
  public void onClick(View view)
  {
    if (entrust.priceEdit.isEnabled()) {
      entrust.priceEdit.setText(entrust.limitUpView.getText().toString());
    }
  }
}
