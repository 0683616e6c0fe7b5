/*
 * Click handler that returns a HoldQuiry screen to its first tab and refreshes the list. It
 * colours that tab red and the other two white.
 */
package com.android.dazhihui.trade.fund;

import android.graphics.Color;
import android.view.View;

class HoldResetClickListener
  implements View.OnClickListener
{
  final HoldQuiry owner;

  HoldResetClickListener(HoldQuiry quiry)
  {
    this.owner = quiry;
  }

  @Override
  public void onClick(View view)
  {
    this.owner.selectedTab = 0;
    this.owner.refreshList();
    this.owner.firstTab.setTextColor(Color.RED);
    this.owner.secondTab.setTextColor(Color.WHITE);
    this.owner.thirdTab.setTextColor(Color.WHITE);
  }
}
