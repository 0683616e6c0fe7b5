package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

/**
 * Records the chosen position and the stock it resolves to.
 */
class NewShareEntrustItemSelectListener implements AdapterView.OnItemSelectedListener
{
  final NewShareEntrust entrust;
  
  NewShareEntrustItemSelectListener(NewShareEntrust paramNewShareEntrust)
  {
    entrust = paramNewShareEntrust;
  }
  
  public void onItemSelected(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // The position is set before getSelectedStock runs, in case that method reads it.
    entrust.lastAction = paramInt;
    entrust.selectedStockInfo = entrust.getSelectedStock();
  }
  
  public void onNothingSelected(AdapterView paramAdapterView) {}
}
