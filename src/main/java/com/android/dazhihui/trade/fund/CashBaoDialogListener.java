/*
 * Click handler that opens dialog 1 of the owning CashBaoQuirys screen for any clicked view.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class CashBaoDialogListener
  implements View.OnClickListener
{
  final CashBaoQuirys owner;

  CashBaoDialogListener(CashBaoQuirys quirys)
  {
    this.owner = quirys;
  }

  @Override
  public void onClick(View view)
  {
    this.owner.showDialog(1);
  }
}
