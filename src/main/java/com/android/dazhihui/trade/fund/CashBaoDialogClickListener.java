/*
 * Asks the CashBaoHandler to show its dialog number 1 each time the attached view is tapped.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class CashBaoDialogClickListener implements View.OnClickListener
{
  final CashBaoHandler handler;
  
  CashBaoDialogClickListener(CashBaoHandler cashBaoHandler)
  {
    handler = cashBaoHandler;
  }
  
  public void onClick(View view)
  {
    handler.showDialog(1);
  }
}
