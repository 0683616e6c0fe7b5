/*
 * Cancel choice of the remove account dialog; it keeps nothing but the item listener it was made
 * for.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * Keeps the account: the dialog only closes.
 */
class RemoveAccountCancelListener implements DialogInterface.OnClickListener {
  final RemoveAccountItemClickListener listener;

  RemoveAccountCancelListener(RemoveAccountItemClickListener listener) {
    this.listener = listener;
  }

  public void onClick(DialogInterface dialog, int which) {
  }
}
