/*
 * Dialog button handler bound to an OfferRepurchaseQuirys screen. A press runs no code here and
 * changes nothing on the screen.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class OfferRepurchaseQuirysDialogListener4 implements DialogInterface.OnClickListener
{
  final OfferRepurchaseQuirys quirys;
  
  OfferRepurchaseQuirysDialogListener4(OfferRepurchaseQuirys offerRepurchaseQuirys)
  {
    quirys = offerRepurchaseQuirys;
  }
  
  public void onClick(DialogInterface dialog, int which) {}
}
