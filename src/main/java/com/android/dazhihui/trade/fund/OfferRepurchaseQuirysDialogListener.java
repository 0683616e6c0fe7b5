/*
 * Binds one item to a dialog button: the item given at construction is handed to confirmItem on
 * click, whatever button index arrives.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class OfferRepurchaseQuirysDialogListener
  implements DialogInterface.OnClickListener
{
  final OfferRepurchaseQuirys quirys;
  final Object item;
  
  OfferRepurchaseQuirysDialogListener(OfferRepurchaseQuirys offerRepurchaseQuirys, Object paramObject)
  {
    this.quirys = offerRepurchaseQuirys;
    this.item = paramObject;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    this.quirys.confirmItem(this.item);
  }
}
