/*
 * Dialog handler for a FundEntrust confirmation. It sets the confirm flag to "1", submits the
 * order, then resets the form.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class FundConfirmListener
  implements DialogInterface.OnClickListener
{
  final FundEntrust owner;

  FundConfirmListener(FundEntrust entrust)
  {
    this.owner = entrust;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.owner.confirmFlag = "1";
    this.owner.submitEntrust();
    this.owner.resetForm();
  }
}
