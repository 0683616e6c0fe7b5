/*
 * On a tap, copies the sellPrice5View text into priceEdit. In margin mode the copy happens only
 * while typeSpinner sits at position 0.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class MarEntrustClickListener2 implements View.OnClickListener
{
  final MarEntrust entrust;
  
  MarEntrustClickListener2(MarEntrust marEntrust)
  {
    entrust = marEntrust;
  }
  
  public void onClick(View view)
  {
    if ((!entrust.marginEnabled) || ((entrust.marginEnabled) && (entrust.typeSpinner.getSelectedItemPosition() == 0))) {
      entrust.priceEdit.setText(entrust.sellPrice5View.getText().toString());
    }
  }
}
