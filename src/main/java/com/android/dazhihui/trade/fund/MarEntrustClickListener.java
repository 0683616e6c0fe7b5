package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Copies the turnover text into the price field.
 */
class MarEntrustClickListener
  implements View.OnClickListener
{
  final MarEntrust entrust;
  
  MarEntrustClickListener(MarEntrust paramMarEntrust)
  {
    this.entrust = paramMarEntrust;
  }
  
  public void onClick(View paramView)
  {
    // Runs when margin is off, or when it is on and spinner entry 0 is chosen.
    if ((!this.entrust.marginEnabled) || ((this.entrust.marginEnabled) && (this.entrust.typeSpinner.getSelectedItemPosition() == 0))) {
      this.entrust.priceEdit.setText(this.entrust.turnoverView.getText().toString());
    }
  }
}
