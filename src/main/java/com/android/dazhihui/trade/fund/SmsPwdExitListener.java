/*
 * Exit handler for the SMS password check. It clears the TradeManager instance and the trade
 * session, lets the screen release its resources, then finishes the activity.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradeManager;

class SmsPwdExitListener
  implements DialogInterface.OnClickListener
{
  final InitVerifedBySmsPwd owner;

  SmsPwdExitListener(InitVerifedBySmsPwd verify)
  {
    this.owner = verify;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    TradeManager.getInstance().clear();

    TradeHelper.clearSession();
    this.owner.releaseResources();

    this.owner.finish();
  }
}
