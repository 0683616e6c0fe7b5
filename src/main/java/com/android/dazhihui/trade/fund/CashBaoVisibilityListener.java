/*
 * Shows or hides the handler's amount row from the spinner choice: item 0 hides it with GONE and
 * item 1 makes it visible.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

class CashBaoVisibilityListener
  implements AdapterView.OnItemSelectedListener
{
  final CashBaoHandler handler;
  
  CashBaoVisibilityListener(CashBaoHandler cashBaoHandler)
  {
    this.handler = cashBaoHandler;
  }
  
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    // Any position past 1 leaves the row as it was; GONE also gives up the row's layout space,
    // unlike INVISIBLE.
    if (position == 0) {
      this.handler.amountRow.setVisibility(View.GONE);
    } else if (position == 1) {
      this.handler.amountRow.setVisibility(View.VISIBLE);
    }
  }
  
  public void onNothingSelected(AdapterView<?> parent) {}
}
