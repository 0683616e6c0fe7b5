package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * The confirm button that submits the margin order.
 */
class MarEntrust3DialogListener implements DialogInterface.OnClickListener
{
  final MarEntrust3 entrust;
  
  MarEntrust3DialogListener(MarEntrust3 paramMarEntrust3)
  {
    entrust = paramMarEntrust3;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    entrust.submitOrder();
  }
}
