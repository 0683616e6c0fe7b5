/*
 * Dialog button handler bound to a MarColTransfer. It performs no action when pressed, so the
 * transfer screen is left unchanged.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class MarColTransferDialogListener implements DialogInterface.OnClickListener
{
  final MarColTransfer transfer;
  
  MarColTransferDialogListener(MarColTransfer marColTransfer)
  {
    transfer = marColTransfer;
  }
  
  public void onClick(DialogInterface dialog, int which) {}
}
