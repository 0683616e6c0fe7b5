/*
 * Dialog button handler that calls confirmEntrust on its ETFFundEntrust screen, whichever button
 * was pressed.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class EntrustConfirmClickListener
  implements DialogInterface.OnClickListener
{
  final ETFFundEntrust outer;
  
  EntrustConfirmClickListener(ETFFundEntrust entrust)
  {
    this.outer = entrust;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.outer.confirmEntrust();
  }
}
