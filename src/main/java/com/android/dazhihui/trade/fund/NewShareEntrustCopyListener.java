package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Copies the ask price text into the price field without any check.
 */
class NewShareEntrustCopyListener
  implements View.OnClickListener
{
  final NewShareEntrust entrust;
  
  NewShareEntrustCopyListener(NewShareEntrust paramNewShareEntrust)
  {
    this.entrust = paramNewShareEntrust;
  }
  
  public void onClick(View paramView)
  {
    this.entrust.priceEdit.setText(this.entrust.askPriceText.getText().toString());
  }
}
