package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Switches to tab 2 (HKD) and highlights its label, the third.
 */
class TabSwitchClickListener
  implements View.OnClickListener
{
  final CapitalandHoldingTable outer;
  
  TabSwitchClickListener(CapitalandHoldingTable table)
  {
    this.outer = table;
  }
  
  @Override
  public void onClick(View view)
  {
    this.outer.currentTab = 2;
    this.outer.loadData();
    // -65536 is opaque red (0xFFFF0000), and -1 is white.
    this.outer.firstTab.setTextColor(-1);
    this.outer.secondTab.setTextColor(-1);
    this.outer.thirdTab.setTextColor(-65536);
  }
}
