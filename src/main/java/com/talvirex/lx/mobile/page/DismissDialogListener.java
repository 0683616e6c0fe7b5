/*
 * Dialog button listener that dismisses the dialog and does nothing else; the stored activity is
 * unused here.
 */
package com.talvirex.lx.mobile.page;

import android.content.DialogInterface;

class DismissDialogListener
  implements DialogInterface.OnClickListener
{
  final Activity_Base activity;

  DismissDialogListener(Activity_Base activity_Base)
  {
    this.activity = activity_Base;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
