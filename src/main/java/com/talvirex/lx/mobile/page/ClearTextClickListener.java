/*
 * Click listener that empties the search activity's input field by setting its text to an empty
 * string.
 */
package com.talvirex.lx.mobile.page;

import android.view.View;

class ClearTextClickListener
  implements View.OnClickListener
{
  final Activity_gg_serach activity;

  ClearTextClickListener(Activity_gg_serach activity_gg_serach)
  {
    this.activity = activity_gg_serach;
  }

  public void onClick(View view)
  {
    this.activity.searchEdit.setText("");
  }
}
