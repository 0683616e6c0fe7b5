/*
 * Click listener that closes the owning activity by calling finish, whatever view was clicked.
 */
package com.talvirex.lx.mobile.page;

import android.view.View;

class BaseFinishClickListener
  implements View.OnClickListener
{
  final Activity_Base activity;

  BaseFinishClickListener(Activity_Base activity_Base)
  {
    this.activity = activity_Base;
  }

  public void onClick(View view)
  {
    this.activity.finish();
  }
}
