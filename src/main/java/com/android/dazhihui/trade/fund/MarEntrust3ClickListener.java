/*
 * Copies the bid2VolumeView text into the price input when margin mode is off, or when it is on
 * and the first entrust type is picked.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class MarEntrust3ClickListener
  implements View.OnClickListener
{
  final MarEntrust3 entrust;
  
  MarEntrust3ClickListener(MarEntrust3 marEntrust3)
  {
    this.entrust = marEntrust3;
  }
  
  public void onClick(View view)
  {
    if ((!this.entrust.isMarginMode) || ((this.entrust.isMarginMode) && (this.entrust.entrustTypeSpinner.getSelectedItemPosition() == 0))) {
      this.entrust.priceInput.setText(this.entrust.bid2VolumeView.getText().toString());
    }
  }
}
