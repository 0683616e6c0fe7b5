package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * Clears the price field and makes it focusable again so it can be edited.
 */
class EntrustNewDialogListener
  implements DialogInterface.OnClickListener
{
  final EntrustNew entrust;
  
  EntrustNewDialogListener(EntrustNew paramEntrustNew)
  {
    this.entrust = paramEntrustNew;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.entrust.priceEdit.setText("");
    this.entrust.priceEdit.setFocusable(true);
  }
}
