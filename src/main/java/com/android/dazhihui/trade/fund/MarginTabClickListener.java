/*
 * Each tab view gets its own listener holding its tab index, and a click selects that tab on the
 * host.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class MarginTabClickListener
  implements View.OnClickListener
{
  final MarginTabHost host;
  final int index;
  
  MarginTabClickListener(MarginTabHost marginTabHost, int paramInt)
  {
    this.host = marginTabHost;
    this.index = paramInt;
  }
  
  public void onClick(View view)
  {
    this.host.selectTab(this.index);
  }
}
