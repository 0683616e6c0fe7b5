package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Switches to tab 2 and highlights the first tab label.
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
    // Tab 2 is paired with the first label's red highlight; keep these together.
    this.outer.selectedTab = 2;
    this.outer.refreshTable();
    // -65536 is opaque red (0xFFFF0000), and -1 is white.
    this.outer.firstTab.setTextColor(-65536);
    this.outer.secondTab.setTextColor(-1);
    this.outer.thirdTab.setTextColor(-1);
  }
}
