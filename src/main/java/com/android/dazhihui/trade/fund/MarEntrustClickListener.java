/*
 * Copies the turnoverView text into the price field, unless margin is enabled and an entrust type
 * other than the first is selected.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class MarEntrustClickListener
  implements View.OnClickListener
{
  final MarEntrust entrust;
  
  MarEntrustClickListener(MarEntrust marEntrust)
  {
    this.entrust = marEntrust;
  }
  
  public void onClick(View view)
  {
    if ((!this.entrust.marginEnabled) || ((this.entrust.marginEnabled) && (this.entrust.typeSpinner.getSelectedItemPosition() == 0))) {
      this.entrust.priceEdit.setText(this.entrust.turnoverView.getText().toString());
    }
  }
}
