package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

/**
 * Re-applies the entrust type whenever the spinner selection changes.
 */
class MarEntrust2ItemSelectListener implements AdapterView.OnItemSelectedListener
{
  final MarEntrust2 entrust;
  
  MarEntrust2ItemSelectListener(MarEntrust2 marEntrust2)
  {
    entrust = marEntrust2;
  }
  
  public void onItemSelected(AdapterView parent, View view, int position, long id)
  {
    // The new position is not passed in; initPopup asks again for the amounts to repay.
    entrust.initPopup();
  }
  
  public void onNothingSelected(AdapterView parent) {}
}
