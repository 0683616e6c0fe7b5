package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * Resends the query with the object captured when the dialog was built.
 */
class CashBaoQuirysDialogListener2 implements DialogInterface.OnClickListener
{
  final CashBaoQuirys quirys;
  final Object extra;
  
  CashBaoQuirysDialogListener2(CashBaoQuirys paramCashBaoQuirys, Object paramObject)
  {
    quirys = paramCashBaoQuirys;
    extra = paramObject;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The extra is passed on exactly as it was captured.
    quirys.dispatchRowData(extra);
  }
}
