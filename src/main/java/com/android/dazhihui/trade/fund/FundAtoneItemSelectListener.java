package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps FundAtone's selectedPosition in step with the spinner's choice.
 */
class FundAtoneItemSelectListener implements AdapterView.OnItemSelectedListener
{
  final FundAtone atone;
  
  FundAtoneItemSelectListener(FundAtone paramFundAtone)
  {
    atone = paramFundAtone;
  }
  
  public void onItemSelected(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Stores the raw adapter position, so it is only meaningful against the list the spinner was
    // filled from.
    atone.selectedPosition = paramInt;
  }
  
  public void onNothingSelected(AdapterView paramAdapterView) {}
}
