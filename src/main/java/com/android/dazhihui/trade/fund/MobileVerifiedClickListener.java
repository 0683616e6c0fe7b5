/*
 * Click handler that calls submitVerify on its MobileVerifed screen, with no checks of its own.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class MobileVerifiedClickListener
  implements View.OnClickListener
{
  final MobileVerifed outer;
  
  MobileVerifiedClickListener(MobileVerifed verifed)
  {
    this.outer = verifed;
  }
  
  @Override
  public void onClick(View view)
  {
    this.outer.submitVerify();
  }
}
