package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the chosen entrust type, works out the mode from it, then redraws the view.
 */
class EntrustNewSpinnerListener
  implements AdapterView.OnItemSelectedListener
{
  final EntrustNew entrust;
  
  EntrustNewSpinnerListener(EntrustNew paramEntrustNew)
  {
    this.entrust = paramEntrustNew;
  }
  
  public void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    this.entrust.entrustTypeIndex = paramInt;
    // Must come after the index is stored, because the mode is derived from that index.
    this.entrust.entrustMode = this.entrust.resolveEntrustMode();
    this.entrust.refreshEntrustView();
  }
  
  public void onNothingSelected(AdapterView<?> paramAdapterView) {}
}
