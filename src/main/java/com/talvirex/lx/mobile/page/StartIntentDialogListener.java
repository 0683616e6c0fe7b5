/*
 * Dialog button listener that cancels the dialog and then starts the intent captured at
 * construction, from the tab activity, so one button opens a preset screen.
 */
package com.talvirex.lx.mobile.page;

import android.content.DialogInterface;
import android.content.Intent;

class StartIntentDialogListener
  implements DialogInterface.OnClickListener
{
  final Activity_Tab_Base activity;
  private final Intent intent;

  StartIntentDialogListener(Activity_Tab_Base activity_Tab_Base, Intent paramIntent)
  {
    this.activity = activity_Tab_Base;
    this.intent = paramIntent;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
    this.activity.startActivity(this.intent);
  }
}
