package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

/**
 * Re-applies the entrust type whenever the spinner selection changes.
 */
class MarEntrust2ItemSelectListener implements AdapterView.OnItemSelectedListener
{
  final MarEntrust2 entrust;
  
  MarEntrust2ItemSelectListener(MarEntrust2 paramMarEntrust2)
  {
    entrust = paramMarEntrust2;
  }
  
  public void onItemSelected(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // The new position is not passed in; initPopup asks again for the amounts to repay.
    entrust.initPopup();
  }
  
  public void onNothingSelected(AdapterView paramAdapterView) {}
}
