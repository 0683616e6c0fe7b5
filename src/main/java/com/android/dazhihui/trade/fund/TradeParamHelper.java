/*
 * Static helpers for trade requests and query screens. shiftRequestField rewrites field "1325" of
 * a TradeResponse, a count followed by comma-separated entries, by adding two entries, "12345" and
 * "12347", produced by incrementToString. setGroupArrays then files code/name arrays under those
 * same two ids into shared static fields. The open methods bundle a mark id and name, plus an
 * optional flag, and launch TianFuFundQuirys through the given WindowsManager.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.checksum.TradeResponse;

public class TradeParamHelper {
    /**
     * Static and shared by every caller; each pair stays null until setGroupArrays receives the
     * matching id.
     */
    public static String[] firstCodes;
    public static String[] firstNames;
    public static String[] secondCodes;
    public static String[] secondNames;

    // Raises the leading count in field "1325" by two and appends the two extra field ids.
    public static TradeResponse shiftRequestField(TradeResponse resp) {
        // Expects text such as "3,a,b,c": a count, a comma, then the rest; without a comma,
        // indexOf returns -1 and substring throws.
        String data = resp.getValue("1325");
        int divideIndex = data.indexOf(",");
        String num = data.substring(0, divideIndex);
        StringBuilder newResp = new StringBuilder();
        String index01 = incrementToString(12344);
        String sublistCount01 = incrementToString(12346);
        // A count that is not a plain integer makes Integer.valueOf throw NumberFormatException.
        int requestCount = Integer.valueOf(num).intValue();
        String originFields = data.substring(divideIndex + 1, data.length());
        StringBuilder stringBuilder = new StringBuilder();
        // Worked example: "3,a,b,c" becomes "5,a,b,c,12345,12347", the count raised by two for the
        // two entries added at the end.
        newResp.append(stringBuilder.append(requestCount + 2).append(",").toString());
        newResp.append(originFields + ",");
        newResp.append(index01 + "," + sublistCount01);
        // The same TradeResponse is changed in place and returned, so the caller's object already
        // holds the new value.
        resp.put("1325", newResp.toString());
        return resp;
    }

    /**
     * Returns code + 1 as decimal text: 12344 gives "12345"; at Integer.MAX_VALUE the addition
     * wraps and gives "-2147483648".
     */
    public static String incrementToString(int code) {
        String value = "";
        try {
            int render = code + 1;
            value = String.valueOf(render);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Launches TianFuFundQuirys with a Bundle that holds only mark_id and mark_name.
     */
    public static void openMarkPage(WindowsManager windowsManager, int markId, String markName) {
        Bundle bundle = new Bundle();
        bundle.putInt("mark_id", markId);
        bundle.putString("mark_name", markName);
        windowsManager.launchScreenWithBundle(TianFuFundQuirys.class, bundle);
    }

    /**
     * Same launch, with the mark_history boolean added to the bundle.
     */
    public static void openMarkPageWithHistory(WindowsManager windowsManager, int markId, String markName, boolean ishistory) {
        Bundle bundle = new Bundle();
        bundle.putInt("mark_id", markId);
        bundle.putString("mark_name", markName);
        bundle.putBoolean("mark_history", ishistory);
        windowsManager.launchScreenWithBundle(TianFuFundQuirys.class, bundle);
    }

    /**
     * Same launch, with mark_Cancel set to true; the key's capital C must match exactly wherever
     * it is read.
     */
    public static void openCancelMarkPage(WindowsManager windowsManager, int markId, String markName) {
        Bundle bundle = new Bundle();
        bundle.putInt("mark_id", markId);
        bundle.putString("mark_name", markName);
        bundle.putBoolean("mark_Cancel", true);
        windowsManager.launchScreenWithBundle(TianFuFundQuirys.class, bundle);
    }

    /**
     * "12345" fills the first pair and "12347" the second; any other id changes nothing. The name
     * argument goes into the codes field and values into the names field.
     */
    public static void setGroupArrays(String nameCode, String[] values, String[] name) {
        if (nameCode.equals(incrementToString(12344))) {
            firstCodes = name;
            firstNames = values;
        } else if (nameCode.equals(incrementToString(12346))) {
            secondCodes = name;
            secondNames = values;
        }
    }
}
