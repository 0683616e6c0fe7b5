/*
 * When a dialog button is pressed, calls MarEntrust3.submitOrder, whichever button triggered it.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class MarEntrust3DialogListener implements DialogInterface.OnClickListener
{
  final MarEntrust3 entrust;
  
  MarEntrust3DialogListener(MarEntrust3 marEntrust3)
  {
    entrust = marEntrust3;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    entrust.submitOrder();
  }
}
