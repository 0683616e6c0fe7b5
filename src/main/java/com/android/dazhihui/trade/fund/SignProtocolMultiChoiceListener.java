package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * Keeps selectedAccounts matching the checked entries of the multi-choice dialog.
 */
class SignProtocolMultiChoiceListener
  implements DialogInterface.OnMultiChoiceClickListener
{
  final SignProtocol protocol;
  final String[] items;
  
  SignProtocolMultiChoiceListener(SignProtocol signProtocol, String[] paramArrayOfString)
  {
    this.protocol = signProtocol;
    this.items = paramArrayOfString;
  }
  
  public void onClick(DialogInterface dialog, int paramInt, boolean paramBoolean)
  {
    if (paramBoolean) {
      // Adding an item twice or removing one that is absent depends on what kind of collection
      // selectedAccounts is.
      this.protocol.selectedAccounts.add(this.items[paramInt]);
    } else {
      this.protocol.selectedAccounts.remove(this.items[paramInt]);
    }
  }
}
