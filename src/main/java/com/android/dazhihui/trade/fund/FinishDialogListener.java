package com.android.dazhihui.trade.fund;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the given activity, whichever dialog button was pressed.
 */
class FinishDialogListener
  implements DialogInterface.OnClickListener
{
  final Activity owner;

  FinishDialogListener(Activity ref)
  {
    this.owner = ref;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.owner.finish();
  }
}
