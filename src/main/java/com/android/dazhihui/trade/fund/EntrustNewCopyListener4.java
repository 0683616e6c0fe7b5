/*
 * On a tap, copies the limit-down price text into the price field, unless the field is disabled as
 * it is for market-price order types.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class EntrustNewCopyListener4 implements View.OnClickListener
{
  final EntrustNew entrust;
  
  EntrustNewCopyListener4(EntrustNew entrustNew)
  {
    entrust = entrustNew;
  }
  
  public void onClick(View view)
  {
    if (entrust.priceEdit.isEnabled()) {
      entrust.priceEdit.setText(entrust.limitDownView.getText().toString());
    }
  }
}
