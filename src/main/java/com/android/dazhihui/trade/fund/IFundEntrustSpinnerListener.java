/*
 * Stores the chosen spinner position as selectedType with no redraw or request; clearing the
 * selection keeps whatever value was last stored.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

class IFundEntrustSpinnerListener
  implements AdapterView.OnItemSelectedListener
{
  final IFundEntrust entrust;
  
  IFundEntrustSpinnerListener(IFundEntrust iFundEntrust)
  {
    this.entrust = iFundEntrust;
  }
  
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    this.entrust.selectedType = position;
  }
  
  public void onNothingSelected(AdapterView<?> parent) {}
}
