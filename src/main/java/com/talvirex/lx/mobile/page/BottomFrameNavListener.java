package com.talvirex.lx.mobile.page;

import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.widget.LXBottomFrame;
import com.talvirex.lx.mobile.page.information.Activity_Information_main;
import com.talvirex.lx.mobile.page.serve.Activity_Serve_cpcs;
import com.talvirex.lx.mobile.page.serve.Activity_Serve_main;
import com.talvirex.lx.mobile.page.seting.Activity_seting_main;

/**
 * Routes bottom bar taps through the receiver's single shared intent, so extras set by one tap
 * stay on it for later taps.
 */
class BottomFrameNavListener
  implements LXBottomFrame.BottomClickListener
{
  final LxBroadcastReceiver receiver;

  BottomFrameNavListener(LxBroadcastReceiver paramLxBroadcastReceiver)
  {
    this.receiver = paramLxBroadcastReceiver;
  }

  public void onInfoClick(View paramView)
  {
    this.receiver.intent.setClass(paramView.getContext(), Activity_Information_main.class);
    this.receiver.handleIntent(this.receiver.intent);
  }

  public void onQuoteClick(View paramView)
  {
    Bundle localBundle = new Bundle();
    // Type -2 and the page name travel as extras to the product page; other tabs set only the
    // target class and keep whatever extras are already there.
    localBundle.putInt("type", -2);
    localBundle.putString("pageName", "产品超市");
    this.receiver.intent.putExtras(localBundle);
    this.receiver.intent.setClass(paramView.getContext(), Activity_Serve_cpcs.class);
    this.receiver.handleIntent(this.receiver.intent);
  }

  /**
   * Ranking and trade selections do nothing here.
   */
  public void onRankingSelected()
  {
  }

  public void onServiceClick(View paramView)
  {
    this.receiver.intent.setClass(paramView.getContext(), Activity_Serve_main.class);
    this.receiver.handleIntent(this.receiver.intent);
  }

  public void onSettingsClick(View paramView)
  {
    this.receiver.intent.setClass(paramView.getContext(), Activity_seting_main.class);
    this.receiver.handleIntent(this.receiver.intent);
  }

  public void onTradeSelected()
  {
  }
}
