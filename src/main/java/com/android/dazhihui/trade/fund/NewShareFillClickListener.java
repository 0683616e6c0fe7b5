/*
 * Copies the buyLevel4Text value into the NewShareEntrust price field on every click, with no
 * checks.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class NewShareFillClickListener
  implements View.OnClickListener
{
  final NewShareEntrust outer;
  
  NewShareFillClickListener(NewShareEntrust entrust)
  {
    this.outer = entrust;
  }
  
  @Override
  public void onClick(View view)
  {
    this.outer.priceEdit.setText(this.outer.buyLevel4Text.getText().toString());
  }
}
