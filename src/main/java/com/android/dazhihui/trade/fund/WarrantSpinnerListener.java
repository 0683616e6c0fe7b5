package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the Warrant screen's selectedIndex in step with the spinner's current choice.
 */
class WarrantSpinnerListener implements AdapterView.OnItemSelectedListener
{
  final Warrant warrant;
  
  WarrantSpinnerListener(Warrant paramWarrant)
  {
    warrant = paramWarrant;
  }
  
  public void onItemSelected(AdapterView parent, View view, int position, long id)
  {
    // Stores the raw adapter position, so it is only meaningful against the same item list the
    // spinner was filled from.
    warrant.selectedIndex = position;
  }
  
  public void onNothingSelected(AdapterView parent) {}
}
