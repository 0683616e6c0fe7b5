/*
 * Holds thirteen pairs of static key and value arrays, one pair per field code, plus helpers for
 * the fund screens. offsetLeadingValue widens the "1325" field of a response by thirteen codes,
 * and storeSlotArrays later files the arrays for each of those same codes into its own slot pair;
 * both take their codes from keyCodeString, so the two lists must stay in step. The four open
 * methods pack marks into a Bundle and launch CashBaoQuirys. All slot state is static and shared
 * by every caller.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.checksum.TradeResponse;

public class FundKeyArrays
{
  /**
   * Slots are numbered by their check order in storeSlotArrays: slots 10 to 13 hold codes 12383,
   * 12377, 12455 and 12457, which is not the order offsetLeadingValue appends them.
   */
  public static String[] slot10Keys;
  public static String[] slot10Values;
  public static String[] slot11Keys;
  public static String[] slot11Values;
  public static String[] slot12Keys;
  public static String[] slot12Values;
  public static String[] slot13Keys;
  public static String[] slot13Values;
  public static String[] slot1Keys;
  public static String[] slot1Values;
  public static String[] slot2Keys;
  public static String[] slot2Values;
  public static String[] slot3Keys;
  public static String[] slot3Values;
  public static String[] slot4Keys;
  public static String[] slot4Values;
  public static String[] slot5Keys;
  public static String[] slot5Values;
  public static String[] slot6Keys;
  public static String[] slot6Values;
  public static String[] slot7Keys;
  public static String[] slot7Values;
  public static String[] slot8Keys;
  public static String[] slot8Values;
  public static String[] slot9Keys;
  public static String[] slot9Values;
  
  // Raises the leading count of field "1325" by 13 and appends the 13 extra key codes.
  public static TradeResponse offsetLeadingValue(TradeResponse tradeResponse)
  {
    // The value must start with a count followed by a comma; everything after that first comma is
    // kept unchanged.
    String str2 = tradeResponse.getValue("1325");
    int i = str2.indexOf(",");
    String str3 = str2.substring(0, i);
    // Codes are joined with commas and the last one has none, so exactly thirteen entries are
    // appended, matching the added 13.
    String str1 = "" + keyCodeString(12292) + ",";
    str1 = str1 + keyCodeString(12294) + ",";
    str1 = str1 + keyCodeString(12298) + ",";
    str1 = str1 + keyCodeString(12300) + ",";
    str1 = str1 + keyCodeString(12302) + ",";
    str1 = str1 + keyCodeString(12310) + ",";
    str1 = str1 + keyCodeString(12314) + ",";
    str1 = str1 + keyCodeString(12316) + ",";
    str1 = str1 + keyCodeString(12318) + ",";
    str1 = str1 + keyCodeString(12382) + ",";
    str1 = str1 + keyCodeString(12454) + ",";
    str1 = str1 + keyCodeString(12456) + ",";
    str1 = str1 + keyCodeString(12376);
    // Example: "2,a,b" becomes "15,a,b,12293,12295,...,12377"; put replaces the value in the same
    // object that is returned.
    tradeResponse.put("1325", "" + (Integer.valueOf(str3).intValue() + 13) + "," + str2.substring(i + 1, str2.length()) + "," + str1);
    return tradeResponse;
  }
  
  // The key code of a field is its id plus one.
  public static String keyCodeString(int paramInt)
  {
    String str = "";
    try
    {
      // For example 12292 gives "12293", the code storeSlotArrays matches for slot 1.
      str = String.valueOf(paramInt + 1);
      return str;
    }
    catch (Exception exception) {}
    return "";
  }
  
  /**
   * Launches CashBaoQuirys with only the id and name marks; each of the other open methods adds
   * one extra entry under its own key.
   */
  public static void openCashBaoQuery(WindowsManager windowsManager, int paramInt, String paramString)
  {
    Bundle bundle = new Bundle();
    bundle.putInt("id_Mark", paramInt);
    bundle.putString("name_Mark", paramString);
    windowsManager.launchScreenWithBundle(CashBaoQuirys.class, bundle);
  }
  
  /**
   * Adds the int flag_opreate to the id and name marks.
   */
  public static void openCashBaoQueryWithFlag(WindowsManager windowsManager, int paramInt1, String paramString, int paramInt2)
  {
    Bundle bundle = new Bundle();
    bundle.putInt("id_Mark", paramInt1);
    bundle.putString("name_Mark", paramString);
    bundle.putInt("flag_opreate", paramInt2);
    windowsManager.launchScreenWithBundle(CashBaoQuirys.class, bundle);
  }
  
  /**
   * Adds the History_Mark boolean to the id and name marks.
   */
  public static void openCashBaoHistoryQuery(WindowsManager windowsManager, int paramInt, boolean paramBoolean, String paramString)
  {
    Bundle bundle = new Bundle();
    bundle.putInt("id_Mark", paramInt);
    bundle.putString("name_Mark", paramString);
    bundle.putBoolean("History_Mark", paramBoolean);
    windowsManager.launchScreenWithBundle(CashBaoQuirys.class, bundle);
  }
  
  /**
   * Adds the int mark_trade; it is put before name_Mark, but Bundle entries are looked up by key,
   * so order does not matter.
   */
  public static void openCashBaoQueryWithMark(WindowsManager windowsManager, int paramInt1, int paramInt2, String paramString)
  {
    Bundle bundle = new Bundle();
    bundle.putInt("id_Mark", paramInt1);
    bundle.putInt("mark_trade", paramInt2);
    bundle.putString("name_Mark", paramString);
    windowsManager.launchScreenWithBundle(CashBaoQuirys.class, bundle);
  }
  
  /**
   * Files the two arrays under the slot whose code equals paramString, checking codes in turn and
   * stopping at the first match. A code that matches none stores nothing, a repeated code replaces
   * the earlier pair, and the arrays are kept by reference, so later changes by the caller show
   * through. paramString must not be null.
   */
  public static void storeSlotArrays(String paramString, String[] paramArrayOfString1, String[] paramArrayOfString2)
  {
    if (paramString.equals(keyCodeString(12292)))
    {
      slot1Keys = paramArrayOfString1;
      slot1Values = paramArrayOfString2;
      return;
    }
    if (paramString.equals(keyCodeString(12294)))
    {
      slot2Keys = paramArrayOfString1;
      slot2Values = paramArrayOfString2;
      return;
    }
    if (paramString.equals(keyCodeString(12298)))
    {
      slot3Keys = paramArrayOfString1;
      slot3Values = paramArrayOfString2;
      return;
    }
    if (paramString.equals(keyCodeString(12300)))
    {
      slot4Keys = paramArrayOfString1;
      slot4Values = paramArrayOfString2;
      return;
    }
    if (paramString.equals(keyCodeString(12302)))
    {
      slot5Keys = paramArrayOfString1;
      slot5Values = paramArrayOfString2;
      return;
    }
    if (paramString.equals(keyCodeString(12310)))
    {
      slot6Keys = paramArrayOfString1;
      slot6Values = paramArrayOfString2;
      return;
    }
    if (paramString.equals(keyCodeString(12314)))
    {
      slot7Keys = paramArrayOfString1;
      slot7Values = paramArrayOfString2;
      return;
    }
    if (paramString.equals(keyCodeString(12316)))
    {
      slot8Keys = paramArrayOfString1;
      slot8Values = paramArrayOfString2;
      return;
    }
    if (paramString.equals(keyCodeString(12318)))
    {
      slot9Keys = paramArrayOfString1;
      slot9Values = paramArrayOfString2;
      return;
    }
    if (paramString.equals(keyCodeString(12382)))
    {
      slot10Keys = paramArrayOfString1;
      slot10Values = paramArrayOfString2;
      return;
    }
    // Slot 11 is the code offsetLeadingValue appends last, yet it is checked here before slots 12
    // and 13.
    if (paramString.equals(keyCodeString(12376)))
    {
      slot11Keys = paramArrayOfString1;
      slot11Values = paramArrayOfString2;
      return;
    }
    if (paramString.equals(keyCodeString(12454)))
    {
      slot12Keys = paramArrayOfString1;
      slot12Values = paramArrayOfString2;
      return;
    }
    if (paramString.equals(keyCodeString(12456)))
    {
      slot13Keys = paramArrayOfString1;
      slot13Values = paramArrayOfString2;
    }
  }
}
