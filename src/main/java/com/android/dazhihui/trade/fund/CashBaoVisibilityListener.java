package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

/**
 * Shows or hides the amount row of the owning handler depending on which spinner entry is chosen.
 */
class CashBaoVisibilityListener
  implements AdapterView.OnItemSelectedListener
{
  final CashBaoHandler handler;
  
  CashBaoVisibilityListener(CashBaoHandler paramCashBaoHandler)
  {
    this.handler = paramCashBaoHandler;
  }
  
  public void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Position 0 hides the row (GONE, 8) and position 1 shows it (VISIBLE, 0); any other position
    // leaves it unchanged.
    if (paramInt == 0) {
      this.handler.amountRow.setVisibility(View.GONE);
    } else if (paramInt == 1) {
      this.handler.amountRow.setVisibility(View.VISIBLE);
    }
  }
  
  public void onNothingSelected(AdapterView<?> paramAdapterView) {}
}
