package com.android.dazhihui.trade.fund;

import com.android.dazhihui.trade.checksum.TradeResponse;

public class VoteQuirys extends AbstractQuirys {

  @Override
  protected void refreshData() {
  }

  @Override
  protected void onItemAction(Object key) {

  }

  @Override
  protected void onActionResponse(String code, TradeResponse reply) {

  }

  @Override
  public String[] getFieldCodes(int functionId) {
    // TradeLogin hands TradeParamShifter the column titles first, so its *Codes arrays hold the
    // titles and its *Names arrays the field keys.
    // Names and keys are filled only for function ids 12450 and 12452; every other id gives null.
    String[] names = null;
    switch (functionId) {
    case 12450:
      names = TradeParamShifter.firstNames;
      break;
    case 12452:
      names = TradeParamShifter.secondNames;
      break;
    }
    return names;
  }

  @Override
  public String[] getFieldNames(int functionId) {
    String[] keys = null;
    switch (functionId) {
    case 12450:
      keys = TradeParamShifter.firstCodes;
      break;
    case 12452:
      keys = TradeParamShifter.secondCodes;
      break;
    }
    return keys;
  }

}
