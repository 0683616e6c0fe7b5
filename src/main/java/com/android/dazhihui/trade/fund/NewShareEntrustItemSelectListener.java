/*
 * On each spinner change, records the selected position in lastAction, then re-reads
 * selectedStockInfo from getSelectedStock. Clearing the selection changes neither.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

class NewShareEntrustItemSelectListener implements AdapterView.OnItemSelectedListener
{
  final NewShareEntrust entrust;
  
  NewShareEntrustItemSelectListener(NewShareEntrust newShareEntrust)
  {
    entrust = newShareEntrust;
  }
  
  public void onItemSelected(AdapterView parent, View view, int position, long id)
  {
    entrust.lastAction = position;
    entrust.selectedStockInfo = entrust.getSelectedStock();
  }
  
  public void onNothingSelected(AdapterView parent) {}
}
