/*
 * Click listener that opens the search screen from any activity built on Activity_Base, leaving
 * the current activity open underneath.
 */
package com.talvirex.lx.mobile.page;

import android.content.Intent;
import android.view.View;

class SearchOpenClickListener
  implements View.OnClickListener
{
  final Activity_Base activity;

  SearchOpenClickListener(Activity_Base activity_Base)
  {
    this.activity = activity_Base;
  }

  public void onClick(View view)
  {
    Intent intent = new Intent();
    intent.setClass(this.activity.context, Activity_gg_serach.class);
    this.activity.startActivity(intent);
  }
}
