/*
 * Stores the spinner's chosen position in FundAtone.selectedPosition. When the selection is
 * cleared, the last stored position stays in place.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

class FundAtoneItemSelectListener implements AdapterView.OnItemSelectedListener
{
  final FundAtone atone;
  
  FundAtoneItemSelectListener(FundAtone fundAtone)
  {
    atone = fundAtone;
  }
  
  public void onItemSelected(AdapterView parent, View view, int position, long id)
  {
    atone.selectedPosition = position;
  }
  
  public void onNothingSelected(AdapterView parent) {}
}
