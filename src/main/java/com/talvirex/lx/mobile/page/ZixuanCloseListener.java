/*
 * Click listener that closes its Activity_Zixuan screen by calling finish, whatever view was
 * clicked.
 */
package com.talvirex.lx.mobile.page;

import android.view.View;

class ZixuanCloseListener
  implements View.OnClickListener
{
  final Activity_Zixuan activity;

  ZixuanCloseListener(Activity_Zixuan activity_Zixuan)
  {
    this.activity = activity_Zixuan;
  }

  public void onClick(View view)
  {
    this.activity.finish();
  }
}
