/*
 * Spinner listener bound to a HistoryQuiry screen. Both callbacks are empty, so selecting or
 * clearing an item changes nothing.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

class HistorySelectListener
  implements AdapterView.OnItemSelectedListener
{
  final HistoryQuiry owner;

  HistorySelectListener(HistoryQuiry quiry)
  {
    this.owner = quiry;
  }

  @Override
  public void onItemSelected(AdapterView adapterView, View view, int position, long id)
  {
  }

  @Override
  public void onNothingSelected(AdapterView adapterView)
  {
  }
}
