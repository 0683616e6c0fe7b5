/*
 * Cancel listener for an AccountPass dialog whose cancel callback runs no code of its own.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class AccountPassCancelListener
  implements DialogInterface.OnCancelListener
{
  final AccountPass outer;
  
  AccountPassCancelListener(AccountPass pass)
  {
    this.outer = pass;
  }
  
  @Override
  public void onCancel(DialogInterface dialog) {}
}
