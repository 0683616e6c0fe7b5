package com.android.dazhihui.trade.fund;

import android.os.Bundle;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.checksum.TradeResponse;

public class ElectronSgin
  extends CashBaoQuirys
{
  /**
   * Returns the request unchanged, so no fields are added before sending.
   */
  @Override
  protected TradeResponse prepareRequest(TradeResponse paramTradeResponse)
  {
    return paramTradeResponse;
  }
  
  /**
   * The screen reads id_Mark 12376, the same id the sign menu maps to the sign label.
   */
  public static void launch(WindowsManager paramWindowsManager)
  {
    Bundle localBundle = new Bundle();
    localBundle.putInt("id_Mark", 12376);
    localBundle.putString("name_Mark", "电子签约");
    paramWindowsManager.launchScreenWithBundle(ElectronSgin.class, localBundle);
  }
}
