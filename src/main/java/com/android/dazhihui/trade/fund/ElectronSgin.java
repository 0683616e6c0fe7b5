/*
 * Reuses the CashBaoQuirys screen, passing request parameters through unchanged; launch opens it
 * with id 12376 and a fixed title placed in the bundle.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.checksum.TradeResponse;

public class ElectronSgin
  extends CashBaoQuirys
{
  @Override
  protected TradeResponse prepareRequest(TradeResponse tradeResponse)
  {
    return tradeResponse;
  }
  
  public static void launch(WindowsManager windowsManager)
  {
    Bundle bundle = new Bundle();
    bundle.putInt("id_Mark", 12376);
    bundle.putString("name_Mark", "电子签约");
    windowsManager.launchScreenWithBundle(ElectronSgin.class, bundle);
  }
}
