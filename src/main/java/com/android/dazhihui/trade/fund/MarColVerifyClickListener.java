package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Calls submitVerify on every click.
 */
class MarColVerifyClickListener
  implements View.OnClickListener
{
  final MarColVerify verify;
  
  MarColVerifyClickListener(MarColVerify paramMarColVerify)
  {
    this.verify = paramMarColVerify;
  }
  
  public void onClick(View paramView)
  {
    this.verify.submitVerify();
  }
}
