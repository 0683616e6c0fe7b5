/*
 * Click listener that closes the search activity with finish, whatever view was clicked.
 */
package com.talvirex.lx.mobile.page;

import android.view.View;

class SearchCloseClickListener
  implements View.OnClickListener
{
  final Activity_gg_serach activity;

  SearchCloseClickListener(Activity_gg_serach activity_gg_serach)
  {
    this.activity = activity_gg_serach;
  }

  public void onClick(View view)
  {
    this.activity.finish();
  }
}
