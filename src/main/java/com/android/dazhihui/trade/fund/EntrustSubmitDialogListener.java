/*
 * Dialog button handler that sends the MarEntrust2 order and then clears its inputs, so clearing
 * happens only after submitOrder has returned.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class EntrustSubmitDialogListener
  implements DialogInterface.OnClickListener
{
  final MarEntrust2 outer;
  
  EntrustSubmitDialogListener(MarEntrust2 entrust)
  {
    this.outer = entrust;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.outer.submitOrder();
    this.outer.clearInputs();
  }
}
