package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * Closes the activity held by the reference, whichever dialog button was pressed.
 */
class FinishDialogListener
  implements DialogInterface.OnClickListener
{
  final ActivityRef owner;

  FinishDialogListener(ActivityRef ref)
  {
    this.owner = ref;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.owner.activity.finish();
  }
}
