/*
 * When any button of the dialog is pressed, passes the object captured at construction to
 * CashBaoQuirys.dispatchRowData. The button's identity is ignored.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class CashBaoQuirysDialogListener2 implements DialogInterface.OnClickListener
{
  final CashBaoQuirys quirys;
  final Object extra;
  
  CashBaoQuirysDialogListener2(CashBaoQuirys cashBaoQuirys, Object paramObject)
  {
    quirys = cashBaoQuirys;
    extra = paramObject;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    quirys.dispatchRowData(extra);
  }
}
