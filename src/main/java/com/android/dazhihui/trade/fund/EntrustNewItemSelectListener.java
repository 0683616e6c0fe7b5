/*
 * Each time the order-type spinner changes, enables or disables the manual price controls. The
 * choice comes from the screen's isMarketPriceType check, not from the position passed in.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

class EntrustNewItemSelectListener implements AdapterView.OnItemSelectedListener
{
  final EntrustNew entrust;
  
  EntrustNewItemSelectListener(EntrustNew entrustNew)
  {
    entrust = entrustNew;
  }
  
  public void onItemSelected(AdapterView parent, View view, int position, long id)
  {
    if (entrust.isMarketPriceType())
    {
      // While the price field is disabled, the limit-up and limit-down copy listeners also leave
      // it untouched.
      entrust.priceUpButton.setEnabled(false);
      entrust.priceDownButton.setEnabled(false);
      entrust.priceEdit.setEnabled(false);
    }
    else
    {
      entrust.priceUpButton.setEnabled(true);
      entrust.priceDownButton.setEnabled(true);
      entrust.priceEdit.setEnabled(true);
    }
  }
  
  public void onNothingSelected(AdapterView parent) {}
}
