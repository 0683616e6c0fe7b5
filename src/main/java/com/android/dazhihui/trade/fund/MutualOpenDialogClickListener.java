/*
 * Click handler that asks the FundMutualAIPOpen screen to show its managed dialog with id 1.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class MutualOpenDialogClickListener
  implements View.OnClickListener
{
  final FundMutualAIPOpen outer;
  
  MutualOpenDialogClickListener(FundMutualAIPOpen open)
  {
    this.outer = open;
  }
  
  @Override
  public void onClick(View view)
  {
    this.outer.showDialog(1);
  }
}
