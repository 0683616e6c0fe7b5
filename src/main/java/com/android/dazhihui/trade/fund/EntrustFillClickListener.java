/*
 * Copies the amountView text into the MarEntrust price field on click. In margin mode it does so
 * only while the type spinner is at position 0; otherwise it always copies.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class EntrustFillClickListener
  implements View.OnClickListener
{
  final MarEntrust outer;
  
  EntrustFillClickListener(MarEntrust entrust)
  {
    this.outer = entrust;
  }
  
  @Override
  public void onClick(View view)
  {
    if ((!this.outer.marginEnabled) || ((this.outer.marginEnabled) && (this.outer.typeSpinner.getSelectedItemPosition() == 0))) {
      this.outer.priceEdit.setText(this.outer.amountView.getText().toString());
    }
  }
}
