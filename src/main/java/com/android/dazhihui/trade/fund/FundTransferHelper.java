/*
 * Does for three field codes what FundKeyArrays does for thirteen: offsetLeadingValueThree appends
 * the three codes from incrementToString to field "1325" and raises its leading count by three,
 * and storeSlotArraysThree files the arrays for each of those codes in its own static slot pair.
 * Both methods build their codes with the same incrementToString calls, so the two lists must stay
 * in step.
 */
package com.android.dazhihui.trade.fund;

import com.android.dazhihui.trade.checksum.TradeResponse;

public class FundTransferHelper
  extends TradeUtils
{
  public static String[] slot1Keys;
  public static String[] slot1Values;
  public static String[] slot2Keys;
  public static String[] slot2Values;
  public static String[] slot3Keys;
  public static String[] slot3Values;
  
  // Raises the leading count of field "1325" by 3 and appends the 3 extra key codes.
  public static TradeResponse offsetLeadingValueThree(TradeResponse tradeResponse)
  {
    String str2 = tradeResponse.getValue("1325");
    int i = str2.indexOf(",");
    String str3 = str2.substring(0, i);
    String str1 = "" + incrementToString(12436) + ",";
    str1 = str1 + incrementToString(12438) + ",";
    str1 = str1 + incrementToString(12440);
    // Example: "5,x" becomes "8,x," followed by the three codes; the value must contain a comma
    // after the count.
    tradeResponse.put("1325", "" + (Integer.valueOf(str3).intValue() + 3) + "," + str2.substring(i + 1, str2.length()) + "," + str1);
    return tradeResponse;
  }
  
  public static void storeSlotArraysThree(String paramString, String[] paramArrayOfString1, String[] paramArrayOfString2)
  {
    // A code that matches none of the three leaves every slot unchanged; a repeat replaces the
    // stored pair.
    if (paramString.equals(incrementToString(12436)))
    {
      slot1Keys = paramArrayOfString1;
      slot1Values = paramArrayOfString2;
      return;
    }
    if (paramString.equals(incrementToString(12438)))
    {
      slot2Keys = paramArrayOfString1;
      slot2Values = paramArrayOfString2;
      return;
    }
    if (paramString.equals(incrementToString(12440)))
    {
      slot3Keys = paramArrayOfString1;
      slot3Values = paramArrayOfString2;
      return;
    }
  }
}
