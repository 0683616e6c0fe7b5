/*
 * Cancelling the dialog opens the MobileLogin screen and then finishes RegionTable, so the login
 * screen takes its place.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class RegionTableCancelListener2 implements DialogInterface.OnCancelListener
{
  final RegionTable table;
  
  RegionTableCancelListener2(RegionTable regionTable)
  {
    table = regionTable;
  }
  
  public void onCancel(DialogInterface dialog)
  {
    table.launchScreen(MobileLogin.class);
    table.finish();
  }
}
