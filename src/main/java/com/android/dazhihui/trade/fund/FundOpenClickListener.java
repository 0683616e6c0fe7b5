/*
 * Click handler that calls openFund on its FundOpenForm screen, with no checks of its own.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class FundOpenClickListener
  implements View.OnClickListener
{
  final FundOpenForm outer;
  
  FundOpenClickListener(FundOpenForm form)
  {
    this.outer = form;
  }
  
  @Override
  public void onClick(View view)
  {
    this.outer.openFund();
  }
}
