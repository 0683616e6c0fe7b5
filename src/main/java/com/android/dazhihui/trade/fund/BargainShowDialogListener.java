/*
 * Click handler that opens dialog 0 of the owning FundBargainTable screen for any clicked view.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class BargainShowDialogListener
  implements View.OnClickListener
{
  final FundBargainTable owner;

  BargainShowDialogListener(FundBargainTable table)
  {
    this.owner = table;
  }

  @Override
  public void onClick(View view)
  {
    this.owner.showDialog(0);
  }
}
