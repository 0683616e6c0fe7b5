/*
 * Sends every click straight to submitVerify, with no checks of its own first.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class MarColVerifyClickListener
  implements View.OnClickListener
{
  final MarColVerify verify;
  
  MarColVerifyClickListener(MarColVerify marColVerify)
  {
    this.verify = marColVerify;
  }
  
  public void onClick(View view)
  {
    this.verify.submitVerify();
  }
}
