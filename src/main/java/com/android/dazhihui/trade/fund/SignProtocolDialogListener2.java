package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * Goes on from the account choice to the protocol text and its sign button, with the message and
 * sign flag captured when the dialog was built.
 */
class SignProtocolDialogListener2 implements DialogInterface.OnClickListener
{
  final SignProtocol protocol;
  final String firstArg;
  final String secondArg;
  
  SignProtocolDialogListener2(SignProtocol signProtocol, String paramString1, String paramString2)
  {
    protocol = signProtocol;
    firstArg = paramString1;
    secondArg = paramString2;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    // Without a selected account, nothing is submitted and the user is prompted instead.
    if (protocol.selectedAccounts.isEmpty()) {
      protocol.showMessage("请选择帐号");
    } else {
      protocol.showSignDialog(firstArg, secondArg);
    }
  }
}
