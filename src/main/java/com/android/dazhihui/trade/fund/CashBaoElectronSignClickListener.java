/*
 * Guards the sign action: without an accepted agreement it shows a reminder to read and accept the
 * terms and stops; otherwise it submits the signature.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class CashBaoElectronSignClickListener
  implements View.OnClickListener
{
  final CashBaoElectronSign sign;
  
  CashBaoElectronSignClickListener(CashBaoElectronSign cashBaoElectronSign)
  {
    this.sign = cashBaoElectronSign;
  }
  
  public void onClick(View view)
  {
    if (!this.sign.isAgreementAccepted())
    {
      this.sign.showInfoDialog("\t\t请仔细阅读并接受相关条款");
      return;
    }
    this.sign.submitSign();
  }
}
