/*
 * Dialog button listener that only cancels the dialog; the stored activity is kept but not used
 * here.
 */
package com.talvirex.lx.mobile.page;

import android.content.DialogInterface;

class CancelDialogListener2
  implements DialogInterface.OnClickListener
{
  final Activity_Tab_Base activity;

  CancelDialogListener2(Activity_Tab_Base activity_Tab_Base)
  {
    this.activity = activity_Tab_Base;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
