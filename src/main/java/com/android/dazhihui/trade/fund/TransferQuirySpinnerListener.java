/*
 * A spinner listener that ignores its TransferQuiry and every selection, so picking an item
 * changes nothing here.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

class TransferQuirySpinnerListener
  implements AdapterView.OnItemSelectedListener
{
  TransferQuirySpinnerListener(TransferQuiry transferQuiry) {}
  
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {}
  
  public void onNothingSelected(AdapterView<?> parent) {}
}
