/*
 * Dialog button handler that passes the sign text captured at creation to its SignProtocol's
 * submitSign, whichever button is pressed.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class SignProtocolDialogListener3
  implements DialogInterface.OnClickListener
{
  final SignProtocol protocol;
  final String signText;
  
  SignProtocolDialogListener3(SignProtocol protocol, String signText)
  {
    this.protocol = protocol;
    this.signText = signText;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.protocol.submitSign(this.signText);
  }
}
