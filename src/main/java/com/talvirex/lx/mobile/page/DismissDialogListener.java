package com.talvirex.lx.mobile.page;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog.
 */
class DismissDialogListener
  implements DialogInterface.OnClickListener
{
  final Activity_Base activity;

  DismissDialogListener(Activity_Base paramActivity_Base)
  {
    this.activity = paramActivity_Base;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
