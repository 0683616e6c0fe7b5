/*
 * Copies the bid3View text into the MarEntrust3 price input on click. Outside margin mode it
 * always copies. In margin mode it copies only while the entrust type spinner sits at position 0.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class AvailableFillClickListener
  implements View.OnClickListener
{
  final MarEntrust3 outer;
  
  AvailableFillClickListener(MarEntrust3 entrust)
  {
    this.outer = entrust;
  }
  
  @Override
  public void onClick(View view)
  {
    if ((!this.outer.isMarginMode) || ((this.outer.isMarginMode) && (this.outer.entrustTypeSpinner.getSelectedItemPosition() == 0))) {
      this.outer.priceInput.setText(this.outer.bid3View.getText().toString());
    }
  }
}
