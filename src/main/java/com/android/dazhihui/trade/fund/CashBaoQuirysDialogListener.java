/*
 * A dialog click handler that keeps no reference to its CashBaoQuirys and does nothing when
 * clicked.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class CashBaoQuirysDialogListener
  implements DialogInterface.OnClickListener
{
  CashBaoQuirysDialogListener(CashBaoQuirys cashBaoQuirys) {}
  
  public void onClick(DialogInterface dialog, int which) {}
}
