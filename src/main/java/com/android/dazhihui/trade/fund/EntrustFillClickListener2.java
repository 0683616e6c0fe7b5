/*
 * Copies the limitDownView text into the MarEntrust3 price input on click. Outside margin mode it
 * always copies; in margin mode only when the entrust type spinner is at position 0.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class EntrustFillClickListener2
  implements View.OnClickListener
{
  final MarEntrust3 outer;
  
  EntrustFillClickListener2(MarEntrust3 entrust)
  {
    this.outer = entrust;
  }
  
  @Override
  public void onClick(View view)
  {
    if ((!this.outer.isMarginMode) || ((this.outer.isMarginMode) && (this.outer.entrustTypeSpinner.getSelectedItemPosition() == 0))) {
      this.outer.priceInput.setText(this.outer.limitDownView.getText().toString());
    }
  }
}
