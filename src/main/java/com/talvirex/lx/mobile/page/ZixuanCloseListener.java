package com.talvirex.lx.mobile.page;

import android.view.View;

/**
 * Closes the activity on tap.
 */
class ZixuanCloseListener
  implements View.OnClickListener
{
  final Activity_Zixuan activity;

  ZixuanCloseListener(Activity_Zixuan paramActivity_Zixuan)
  {
    this.activity = paramActivity_Zixuan;
  }

  public void onClick(View paramView)
  {
    this.activity.finish();
  }
}
