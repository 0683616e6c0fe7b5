/*
 * On a dialog button press, sets confirmFlag to "0" and then calls sendRequest. The flag has
 * therefore already changed when the request goes out.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class FundMutualAIPOpenDialogListener2 implements DialogInterface.OnClickListener
{
  final FundMutualAIPOpen open;
  
  FundMutualAIPOpenDialogListener2(FundMutualAIPOpen fundMutualAIPOpen)
  {
    open = fundMutualAIPOpen;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    open.confirmFlag = "0";
    open.sendRequest();
  }
}
