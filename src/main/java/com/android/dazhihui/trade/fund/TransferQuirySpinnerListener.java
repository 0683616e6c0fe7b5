package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

/**
 * Does nothing when selected; the spinner choice is not stored or acted on.
 */
class TransferQuirySpinnerListener
  implements AdapterView.OnItemSelectedListener
{
  TransferQuirySpinnerListener(TransferQuiry paramTransferQuiry) {}
  
  public void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {}
  
  public void onNothingSelected(AdapterView<?> paramAdapterView) {}
}
