/*
 * Dialog button listener whose onClick does nothing; it keeps the activity reference without using
 * it.
 */
package com.talvirex.lx.mobile.page;

import android.content.DialogInterface;

class NoOpDialogListener
  implements DialogInterface.OnClickListener
{
  final Activity_Base activity;

  NoOpDialogListener(Activity_Base activity_Base)
  {
    this.activity = activity_Base;
  }

  public void onClick(DialogInterface dialog, int which)
  {
  }
}
