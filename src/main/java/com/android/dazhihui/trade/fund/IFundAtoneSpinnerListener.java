/*
 * Records the picked spinner position in selectedType and nothing else; no view is redrawn, and
 * when nothing is selected the previous value stays.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

class IFundAtoneSpinnerListener
  implements AdapterView.OnItemSelectedListener
{
  final IFundAtone atone;
  
  IFundAtoneSpinnerListener(IFundAtone iFundAtone)
  {
    this.atone = iFundAtone;
  }
  
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    this.atone.selectedType = position;
  }
  
  public void onNothingSelected(AdapterView<?> parent) {}
}
