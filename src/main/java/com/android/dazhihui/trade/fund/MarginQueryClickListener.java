/*
 * Click handler that asks the MarginQuirys screen to show its managed dialog with id 0.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class MarginQueryClickListener
  implements View.OnClickListener
{
  final MarginQuirys outer;
  
  MarginQueryClickListener(MarginQuirys quirys)
  {
    this.outer = quirys;
  }
  
  @Override
  public void onClick(View view)
  {
    this.outer.showDialog(0);
  }
}
