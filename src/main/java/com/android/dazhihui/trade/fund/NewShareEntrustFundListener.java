package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Copies the opening price text into the price field.
 */
class NewShareEntrustFundListener
  implements View.OnClickListener
{
  final NewShareEntrust entrust;
  
  NewShareEntrustFundListener(NewShareEntrust paramNewShareEntrust)
  {
    this.entrust = paramNewShareEntrust;
  }
  
  public void onClick(View paramView)
  {
    this.entrust.priceEdit.setText(this.entrust.openPriceText.getText().toString());
  }
}
