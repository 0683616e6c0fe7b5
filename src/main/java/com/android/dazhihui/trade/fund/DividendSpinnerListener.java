/*
 * Records the spinner position chosen on the FundDividend screen in selectedIndex. When nothing is
 * selected, it leaves the previous index in place rather than resetting it.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

class DividendSpinnerListener
  implements AdapterView.OnItemSelectedListener
{
  final FundDividend outer;
  
  DividendSpinnerListener(FundDividend dividend)
  {
    this.outer = dividend;
  }
  
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    this.outer.selectedIndex = position;
  }
  
  @Override
  public void onNothingSelected(AdapterView<?> parent) {}
}
