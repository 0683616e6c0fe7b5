/*
 * Dialog button handler that holds a menu and data captured at creation and, on any button, passes
 * both to the static ElectronSginMenu.callHandleQueryResult.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class ElectronSignDialogListener
  implements DialogInterface.OnClickListener
{
  final ElectronSginMenu menu;
  final Object data;
  
  ElectronSignDialogListener(ElectronSginMenu menu, Object data)
  {
    this.menu = menu;
    this.data = data;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    ElectronSginMenu.callHandleQueryResult(this.menu, this.data);
  }
}
