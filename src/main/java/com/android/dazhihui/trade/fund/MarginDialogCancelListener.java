/*
 * Dialog button handler for a MarginQuirys screen. Its body is empty, so a press runs no code of
 * its own.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class MarginDialogCancelListener
  implements DialogInterface.OnClickListener
{
  final MarginQuirys owner;

  MarginDialogCancelListener(MarginQuirys quirys)
  {
    this.owner = quirys;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
