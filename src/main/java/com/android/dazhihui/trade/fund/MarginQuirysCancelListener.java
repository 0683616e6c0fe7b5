package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * Passes dialog cancellation on to the margin query screen.
 */
class MarginQuirysCancelListener implements DialogInterface.OnCancelListener
{
  final MarginQuirys quirys;
  
  MarginQuirysCancelListener(MarginQuirys paramMarginQuirys)
  {
    quirys = paramMarginQuirys;
  }
  
  public void onCancel(DialogInterface paramDialogInterface)
  {
    // Runs for back-key and outside-touch cancels, not for button clicks.
    quirys.resetAndReload();
  }
}
