/*
 * Sends a pending ThreeEntrust order on any focus change, gained or lost, using the price text.
 * Clearing busy afterwards means one setting of the flag yields one submission.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class QuantityFocusChangeListener
  implements View.OnFocusChangeListener
{
  final ThreeEntrust outer;
  
  QuantityFocusChangeListener(ThreeEntrust entrust)
  {
    this.outer = entrust;
  }
  
  @Override
  public void onFocusChange(View view, boolean hasFocus)
  {
    if (this.outer.busy)
    {
      this.outer.submitOrderWithNote(this.outer.priceInput.getText().toString());
      this.outer.busy = false;
    }
  }
}
