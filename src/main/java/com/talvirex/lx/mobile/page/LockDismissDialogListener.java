/*
 * Dialog button listener on the lock screen that simply dismisses the dialog; the lock activity
 * reference is not used.
 */
package com.talvirex.lx.mobile.page;

import android.content.DialogInterface;

class LockDismissDialogListener
  implements DialogInterface.OnClickListener
{
  final Activity_lock_app activity;

  LockDismissDialogListener(Activity_lock_app activity_lock_app)
  {
    this.activity = activity_lock_app;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
