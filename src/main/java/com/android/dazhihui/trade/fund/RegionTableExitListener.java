/*
 * On dialog click, launches the MobileLogin screen and then finishes the RegionTable, so it leaves
 * the back stack.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class RegionTableExitListener
  implements DialogInterface.OnClickListener
{
  final RegionTable table;
  
  RegionTableExitListener(RegionTable regionTable)
  {
    this.table = regionTable;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    this.table.launchScreen(MobileLogin.class);
    this.table.finish();
  }
}
