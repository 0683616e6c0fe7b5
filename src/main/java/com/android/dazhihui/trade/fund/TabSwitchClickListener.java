/*
 * Moves CapitalandHoldingTable to its third tab. currentTab is set before loadData so the load
 * uses the new tab, and the other labels go back to white.
 */
package com.android.dazhihui.trade.fund;

import android.graphics.Color;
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
    this.outer.firstTab.setTextColor(Color.WHITE);
    this.outer.secondTab.setTextColor(Color.WHITE);
    this.outer.thirdTab.setTextColor(Color.RED);
  }
}
