package com.talvirex.lx.mobile.page;

import android.view.View;

/**
 * Closes the activity on tap.
 */
class BaseFinishClickListener
  implements View.OnClickListener
{
  final Activity_Base activity;

  BaseFinishClickListener(Activity_Base paramActivity_Base)
  {
    this.activity = paramActivity_Base;
  }

  public void onClick(View paramView)
  {
    this.activity.finish();
  }
}
