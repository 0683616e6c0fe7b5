package com.talvirex.lx.mobile.page;

import android.content.Intent;
import android.view.View;

import com.talvirex.lx.mobile.page.pagehome.Activity_PageHome_main;

/**
 * Returns to the home page and finishes this activity.
 */
class HomeReturnClickListener
  implements View.OnClickListener
{
  final Activity_Base activity;

  HomeReturnClickListener(Activity_Base activity_Base)
  {
    this.activity = activity_Base;
  }

  public void onClick(View view)
  {
    Intent intent = new Intent(this.activity.context, Activity_PageHome_main.class);
    // Activities above an existing home page are removed instead of a second home page being
    // stacked.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    this.activity.startActivity(intent);
    this.activity.finish();
  }
}
