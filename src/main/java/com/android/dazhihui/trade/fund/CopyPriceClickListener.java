/*
 * Copies the sellLevel5Text value into the NewShareEntrust price field on every click, with no
 * checks.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class CopyPriceClickListener
  implements View.OnClickListener
{
  final NewShareEntrust outer;
  
  CopyPriceClickListener(NewShareEntrust entrust)
  {
    this.outer = entrust;
  }
  
  @Override
  public void onClick(View view)
  {
    this.outer.priceEdit.setText(this.outer.sellLevel5Text.getText().toString());
  }
}
