/*
 * Holds the columns of the nine repurchase replies and opens the screens that show them.
 * fillRequest adds the reply ids to a request before login, setFields stores the columns of each
 * reply as it arrives, and OfferRepurchaseQuirys reads keys and values by the index of its own id
 * list. The launchers only differ in the extras they put in the bundle.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.checksum.TradeResponse;

/**
 * Quote repurchase (元添利): the column lists of its nine replies, asked for at login, and the
 * launchers of its screens. 12190 (回购申报) opens the entry screen, every other id the query
 * screen; bundle keys "mark_id", "mark_name", and "mark_query" / "mark_Cancel" for the two
 * variants.
 */
public class RepurchaseRequests {
  /**
   * Order must match LIST_IDS in OfferRepurchaseQuirys, since both read keys and values by index.
   */
  private static final int[] queryIds = new int[]{12190, 12198, 12202, 12194, 12248, 12410, 12284, 12340, 12290};
  public static String[][] keys = new String[queryIds.length][];
  public static String[][] values = new String[queryIds.length][];

  // Raises the count in field 1325 by nine and appends the reply ids of the nine queries.
  public static TradeResponse fillRequest(TradeResponse tradeResponse) {
    // Field 1325 is read as a count, a comma and a list; "5,a,b" becomes "14,a,b" followed by the
    // nine reply ids, 12191 up to 12291.
    String list = tradeResponse.getValue("1325");
    int commaIndex = list.indexOf(",");
    int count = Integer.valueOf(list.substring(0, commaIndex)).intValue();
    StringBuilder sb = new StringBuilder();
    sb.append(count + queryIds.length).append(",").append(list.substring(commaIndex + 1));
    for (int i = 0; i < queryIds.length; i++) {
      sb.append(",").append(queryIds[i] + 1);
    }
    tradeResponse.put("1325", sb.toString());
    return tradeResponse;
  }

  // Keeps the column keys and labels of one reply id; other ids are ignored.
  public static void setFields(String replyId, String[] fieldValues, String[] fieldKeys) {
    for (int i = 0; i < queryIds.length; i++) {
      // The reply id is the query id plus 1, so "12199" fills index 1.
      if (replyId.equals(String.valueOf(queryIds[i] + 1))) {
        values[i] = fieldValues;
        keys[i] = fieldKeys;
      }
    }
  }

  public static void openScreen(WindowsManager target, int markId, String markName) {
    Bundle bundle = new Bundle();
    bundle.putInt("mark_id", markId);
    bundle.putString("mark_name", markName);
    target.launchScreenWithBundle(markId == 12190 ? OfferRepurchaseEntrust.class : OfferRepurchaseQuirys.class, bundle);
  }

  public static void openWithQueryFlag(WindowsManager target, int markId, String markName, boolean query) {
    Bundle bundle = new Bundle();
    bundle.putInt("mark_id", markId);
    bundle.putString("mark_name", markName);
    bundle.putBoolean("mark_query", query);
    target.launchScreenWithBundle(OfferRepurchaseQuirys.class, bundle);
  }

  public static void openStopRenewal(WindowsManager target, int markId, String markName) {
    Bundle bundle = new Bundle();
    bundle.putInt("mark_id", markId);
    bundle.putString("mark_name", markName);
    bundle.putBoolean("mark_Cancel", true);
    target.launchScreenWithBundle(OfferRepurchaseQuirys.class, bundle);
  }
}
