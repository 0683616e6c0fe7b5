/*
 * Cancel button of the Warrant confirm dialog. It clears only the quantity field and leaves the
 * code, price and name for another try.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class WarrantCancelListener
  implements DialogInterface.OnClickListener
{
  final Warrant owner;

  WarrantCancelListener(Warrant warrant)
  {
    this.owner = warrant;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.owner.clearQuantity();
  }
}
