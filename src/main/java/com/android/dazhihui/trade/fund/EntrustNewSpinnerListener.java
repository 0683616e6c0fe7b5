/*
 * When an entrust type is picked, stores its index, recomputes entrustMode and redraws the view,
 * in that order, so the new index is in place before resolveEntrustMode and refreshEntrustView are
 * called.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

class EntrustNewSpinnerListener
  implements AdapterView.OnItemSelectedListener
{
  final EntrustNew entrust;
  
  EntrustNewSpinnerListener(EntrustNew entrustNew)
  {
    this.entrust = entrustNew;
  }
  
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    this.entrust.entrustTypeIndex = position;
    this.entrust.entrustMode = this.entrust.resolveEntrustMode();
    this.entrust.refreshEntrustView();
  }
  
  public void onNothingSelected(AdapterView<?> parent) {}
}
