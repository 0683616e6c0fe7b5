/*
 * Click handler that asks the HistoryQuiry screen to show its managed dialog with id 0.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class HistoryQueryClickListener
  implements View.OnClickListener
{
  final HistoryQuiry outer;
  
  HistoryQueryClickListener(HistoryQuiry quiry)
  {
    this.outer = quiry;
  }
  
  @Override
  public void onClick(View view)
  {
    this.outer.showDialog(0);
  }
}
