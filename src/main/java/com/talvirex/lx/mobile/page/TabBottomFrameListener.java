/*
 * Routes bottom navigation taps on tab screens to other screens by retargeting the activity's
 * shared clearTopIntent, starting it and finishing the current activity. Every tap reuses the same
 * intent object, so extras put on it for the product screen stay on it for later targets. The
 * ranking and trade callbacks do nothing.
 */
package com.talvirex.lx.mobile.page;

import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.widget.LXBottomFrame;
import com.talvirex.lx.mobile.page.information.Activity_Information_main;
import com.talvirex.lx.mobile.page.serve.Activity_Serve_cpcs;
import com.talvirex.lx.mobile.page.serve.Activity_Serve_main;
import com.talvirex.lx.mobile.page.seting.Activity_seting_main;

class TabBottomFrameListener
  implements LXBottomFrame.BottomClickListener
{
  final Activity_Tab_Base activity;

  TabBottomFrameListener(Activity_Tab_Base activity_Tab_Base)
  {
    this.activity = activity_Tab_Base;
  }

  public void onInfoClick(View view)
  {
    this.activity.clearTopIntent.setClass(this.activity.context, Activity_Information_main.class);
    this.activity.startActivity(this.activity.clearTopIntent);
    // Finishing after the start removes the current tab screen from the back stack.
    this.activity.finish();
  }

  public void onQuoteClick(View view)
  {
    Bundle bundle = new Bundle();
    // Type -2 and a fixed page name are the extras the product screen receives.
    bundle.putInt("type", -2);
    bundle.putString("pageName", "产品超市");
    this.activity.clearTopIntent.putExtras(bundle);
    this.activity.clearTopIntent.setClass(this.activity, Activity_Serve_cpcs.class);
    this.activity.startActivity(this.activity.clearTopIntent);
    this.activity.finish();
  }

  public void onRankingSelected()
  {
  }

  public void onServiceClick(View view)
  {
    this.activity.clearTopIntent.setClass(this.activity, Activity_Serve_main.class);
    this.activity.startActivity(this.activity.clearTopIntent);
    this.activity.finish();
  }

  public void onSettingsClick(View view)
  {
    this.activity.clearTopIntent.setClass(this.activity, Activity_seting_main.class);
    this.activity.startActivity(this.activity.clearTopIntent);
    this.activity.finish();
  }

  public void onTradeSelected()
  {
  }
}
