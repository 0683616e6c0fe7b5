/*
 * Click handler that closes the CashBaoElectronSign screen by calling its finish method.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class FinishClickListener
  implements View.OnClickListener
{
  final CashBaoElectronSign outer;
  
  FinishClickListener(CashBaoElectronSign sign)
  {
    this.outer = sign;
  }
  
  @Override
  public void onClick(View view)
  {
    this.outer.finish();
  }
}
