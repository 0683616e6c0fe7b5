package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the chosen spinner position on the owner so it can be read later, with no other side
 * effect.
 */
class IFundEntrustSpinnerListener
  implements AdapterView.OnItemSelectedListener
{
  final IFundEntrust entrust;
  
  IFundEntrustSpinnerListener(IFundEntrust paramIFundEntrust)
  {
    this.entrust = paramIFundEntrust;
  }
  
  public void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    this.entrust.selectedType = paramInt;
  }
  
  public void onNothingSelected(AdapterView<?> paramAdapterView) {}
}
