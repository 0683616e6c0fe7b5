/*
 * Routes taps on the bottom navigation frame to other screens by retargeting the receiver's shared
 * intent and passing it to the receiver's handleIntent. Every handler changes that same intent
 * object, so extras put on it by one tap stay on it for later taps to other screens. The ranking
 * and trade callbacks do nothing.
 */
package com.talvirex.lx.mobile.page;

import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.widget.LXBottomFrame;
import com.talvirex.lx.mobile.page.information.Activity_Information_main;
import com.talvirex.lx.mobile.page.serve.Activity_Serve_cpcs;
import com.talvirex.lx.mobile.page.serve.Activity_Serve_main;
import com.talvirex.lx.mobile.page.seting.Activity_seting_main;

class BottomFrameNavListener
  implements LXBottomFrame.BottomClickListener
{
  /**
   * Owner of the intent that every tap reuses and of the handleIntent step that acts on it.
   */
  final LxBroadcastReceiver receiver;

  BottomFrameNavListener(LxBroadcastReceiver lxBroadcastReceiver)
  {
    this.receiver = lxBroadcastReceiver;
  }

  public void onInfoClick(View view)
  {
    this.receiver.intent.setClass(view.getContext(), Activity_Information_main.class);
    this.receiver.handleIntent(this.receiver.intent);
  }

  public void onQuoteClick(View view)
  {
    Bundle bundle = new Bundle();
    // Type -2 and a fixed page name go to the product screen as extras on the shared intent.
    bundle.putInt("type", -2);
    bundle.putString("pageName", "产品超市");
    this.receiver.intent.putExtras(bundle);
    this.receiver.intent.setClass(view.getContext(), Activity_Serve_cpcs.class);
    this.receiver.handleIntent(this.receiver.intent);
  }

  public void onRankingSelected()
  {
  }

  public void onServiceClick(View view)
  {
    this.receiver.intent.setClass(view.getContext(), Activity_Serve_main.class);
    this.receiver.handleIntent(this.receiver.intent);
  }

  public void onSettingsClick(View view)
  {
    this.receiver.intent.setClass(view.getContext(), Activity_seting_main.class);
    this.receiver.handleIntent(this.receiver.intent);
  }

  public void onTradeSelected()
  {
  }
}
