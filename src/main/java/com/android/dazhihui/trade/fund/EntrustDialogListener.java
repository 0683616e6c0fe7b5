/*
 * Dialog button handler for a MarEntrust2 screen whose click does no work of its own, whichever
 * button fires.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class EntrustDialogListener
  implements DialogInterface.OnClickListener
{
  final MarEntrust2 outer;
  
  EntrustDialogListener(MarEntrust2 entrust)
  {
    this.outer = entrust;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {}
}
