package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the chosen spinner position on the owner so it can be read later, with no other side
 * effect.
 */
class IFundAtoneSpinnerListener
  implements AdapterView.OnItemSelectedListener
{
  final IFundAtone atone;
  
  IFundAtoneSpinnerListener(IFundAtone paramIFundAtone)
  {
    this.atone = paramIFundAtone;
  }
  
  public void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    this.atone.selectedType = paramInt;
  }
  
  public void onNothingSelected(AdapterView<?> paramAdapterView) {}
}
