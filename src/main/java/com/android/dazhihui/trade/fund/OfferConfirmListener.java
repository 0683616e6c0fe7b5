/*
 * Confirmation handler for an OfferRepurchaseEntrust screen. It submits the order and then resets
 * the form, with no confirm flag set first.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class OfferConfirmListener
  implements DialogInterface.OnClickListener
{
  final OfferRepurchaseEntrust owner;

  OfferConfirmListener(OfferRepurchaseEntrust entrust)
  {
    this.owner = entrust;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.owner.submitEntrust();
    this.owner.resetForm();
  }
}
