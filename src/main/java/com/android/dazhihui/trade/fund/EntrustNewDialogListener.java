/*
 * Dialog click handler that empties the entrust price field and makes it focusable again so a new
 * price can be typed.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class EntrustNewDialogListener
  implements DialogInterface.OnClickListener
{
  final EntrustNew entrust;
  
  EntrustNewDialogListener(EntrustNew entrustNew)
  {
    this.entrust = entrustNew;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    this.entrust.priceEdit.setText("");
    this.entrust.priceEdit.setFocusable(true);
  }
}
