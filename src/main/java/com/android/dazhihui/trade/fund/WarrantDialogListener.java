/*
 * Calls Warrant.submitEntrust whenever a button of the attached dialog is pressed, whichever one
 * it is.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class WarrantDialogListener implements DialogInterface.OnClickListener
{
  final Warrant warrant;
  
  WarrantDialogListener(Warrant paramWarrant)
  {
    warrant = paramWarrant;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    warrant.submitEntrust();
  }
}
