package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * Submits the protocol signing with the two strings captured when the dialog was built.
 */
class SignProtocolDialogListener2 implements DialogInterface.OnClickListener
{
  final SignProtocol protocol;
  final String firstArg;
  final String secondArg;
  
  SignProtocolDialogListener2(SignProtocol paramSignProtocol, String paramString1, String paramString2)
  {
    protocol = paramSignProtocol;
    firstArg = paramString1;
    secondArg = paramString2;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Without a selected account, nothing is submitted and the user is prompted instead.
    if (protocol.selectedAccount.isEmpty()) {
      protocol.showMessage("请选择帐号");
    } else {
      protocol.submitSign(firstArg, secondArg);
    }
  }
}
