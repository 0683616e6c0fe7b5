/*
 * On a tap, runs the reserve screen's amount check and opens the confirmation dialog only when
 * that check returns true.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class CashBaoReserveClickListener2 implements View.OnClickListener
{
  final CashBaoReserve reserve;
  
  CashBaoReserveClickListener2(CashBaoReserve cashBaoReserve)
  {
    reserve = cashBaoReserve;
  }
  
  public void onClick(View view)
  {
    if (reserve.checkAmount()) {
      reserve.showConfirmDialog();
    }
  }
}
