/*
 * Static holder for six pairs of key and value arrays, one pair per query id. Helpers build those
 * ids, add them to field 1325 of a trade response, and open AgreedRepurchaseQuirys screens.
 * storeArrays files the arrays under the pair whose id matches. The stored arrays are shared by
 * every caller until a later call with the same id overwrites them.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.checksum.TradeResponse;

public class RepurchaseStore
{
  /**
   * Each pair below is assigned only by storeArrays and stays null until a matching id arrives.
   */
  public static String[] agreedKeys;
  public static String[] agreedValues;
  public static String[] offerKeys;
  public static String[] offerValues;
  public static String[] fundKeys;
  public static String[] fundValues;
  public static String[] cashKeys;
  public static String[] cashValues;
  public static String[] marginKeys;
  public static String[] marginValues;
  public static String[] dataKeys;
  public static String[] dataValues;

  // raises the count in field 1325 by six and appends the six query ids to its list
  public static TradeResponse shiftSerialField(TradeResponse tradeResponse)
  {
    StringBuilder sb = new StringBuilder();
    StringBuilder originValue = new StringBuilder();
    originValue.append(toIncrementedString(12388)).append(",");
    originValue.append(toIncrementedString(12390)).append(",");
    originValue.append(toIncrementedString(12394)).append(",");
    originValue.append(toIncrementedString(12396)).append(",");
    originValue.append(toIncrementedString(12398)).append(",");
    originValue.append(toIncrementedString(12400));

    // Field 1325 must hold a number, a comma, then the rest. Without a comma, indexOf gives -1 and
    // substring throws, and a non-numeric count makes Integer.valueOf throw. Example: "3,a,b"
    // becomes "9,a,b,12389,12391,12395,12397,12399,12401".
    String number = tradeResponse.getValue("1325");
    int commaIndex = number.indexOf(",");
    int num = Integer.valueOf(number.substring(0, commaIndex)).intValue();
    String everyPoolNumber = number.substring(commaIndex + 1, number.length());
    sb.append(num + 6).append(",");
    sb.append(everyPoolNumber).append(",");
    sb.append(originValue);
    tradeResponse.put("1325", sb.toString());
    return tradeResponse;
  }

  /**
   * Returns the value plus one as decimal text, so 12388 gives "12389". Both shiftSerialField and
   * storeArrays form their ids this way, which keeps the two in step.
   */
  public static String toIncrementedString(int value)
  {
    String str = "";
    try {
      str = String.valueOf(value + 1);
    }
    catch (Exception ignored) {
    }
    return str;
  }

  /**
   * Opens AgreedRepurchaseQuirys from the given screen with the mark id and name in its bundle.
   * The history variant below also adds a mark_history flag.
   */
  public static void openRecord(WindowsManager target, int markId, String markName)
  {
    Bundle bundle = new Bundle();
    bundle.putInt("mark_id", markId);
    bundle.putString("mark_name", markName);
    target.launchScreenWithBundle(AgreedRepurchaseQuirys.class, bundle);
  }

  public static void openRecordWithHistory(WindowsManager target, int markId, String markName, boolean history)
  {
    Bundle bundle = new Bundle();
    bundle.putInt("mark_id", markId);
    bundle.putString("mark_name", markName);
    bundle.putBoolean("mark_history", history);
    target.launchScreenWithBundle(AgreedRepurchaseQuirys.class, bundle);
  }

  /**
   * Compares queryId with each incremented id in turn. An id with no match stores nothing, and a
   * null queryId throws on equals.
   */
  public static void storeArrays(String queryId, String[] keys, String[] values)
  {
    if (queryId.equals(toIncrementedString(12388))) {
      agreedKeys = keys;
      agreedValues = values;
    }
    else if (queryId.equals(toIncrementedString(12390))) {
      offerKeys = keys;
      offerValues = values;
    }
    else if (queryId.equals(toIncrementedString(12394))) {
      fundKeys = keys;
      fundValues = values;
    }
    else if (queryId.equals(toIncrementedString(12396))) {
      cashKeys = keys;
      cashValues = values;
    }
    else if (queryId.equals(toIncrementedString(12398))) {
      marginKeys = keys;
      marginValues = values;
    }
    else if (queryId.equals(toIncrementedString(12400))) {
      dataKeys = keys;
      dataValues = values;
    }
  }
}
