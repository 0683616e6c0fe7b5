/*
 * On a tap, copies the bid1VolumeView text into priceInput. In margin mode this happens only while
 * the entrust type spinner is at position 0.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class MarEntrust3ClickListener2 implements View.OnClickListener
{
  final MarEntrust3 entrust;
  
  MarEntrust3ClickListener2(MarEntrust3 marEntrust3)
  {
    entrust = marEntrust3;
  }
  
  public void onClick(View view)
  {
    if ((!entrust.isMarginMode) || ((entrust.isMarginMode) && (entrust.entrustTypeSpinner.getSelectedItemPosition() == 0))) {
      entrust.priceInput.setText(entrust.bid1VolumeView.getText().toString());
    }
  }
}
