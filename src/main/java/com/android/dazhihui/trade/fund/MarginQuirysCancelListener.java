/*
 * When the dialog is cancelled, for example with the back key, asks the MarginQuirys screen to
 * resetAndReload.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class MarginQuirysCancelListener implements DialogInterface.OnCancelListener
{
  final MarginQuirys quirys;
  
  MarginQuirysCancelListener(MarginQuirys marginQuirys)
  {
    quirys = marginQuirys;
  }
  
  public void onCancel(DialogInterface dialog)
  {
    quirys.resetAndReload();
  }
}
