/*
 * Subclass of TradeParamHelper that keeps its own static arrays and repeats the "1325" rewrite,
 * here adding the entries "12451" and "12453". Its setGroupArrays files arrays under those two
 * ids, so each class holds its own separate groups.
 */
package com.android.dazhihui.trade.fund;

import com.android.dazhihui.trade.checksum.TradeResponse;

public class TradeParamShifter extends TradeParamHelper {
    /**
     * These static fields hide the parent's fields of the same names, so
     * TradeParamHelper.firstCodes and TradeParamShifter.firstCodes are different storage.
     */
    public static String[] firstCodes;
    public static String[] firstNames;
    public static String[] secondCodes;
    public static String[] secondNames;

    /**
     * Hides the parent method: "12451" fills the first pair and "12453" the second, with values
     * going into codes and name into names, the reverse of the parent.
     */
    public static void setGroupArrays(String nameCode, String[] values, String[] name) {
        if (nameCode.equals(incrementToString(12450))) {
            firstCodes = values;
            firstNames = name;
        } else if (nameCode.equals(incrementToString(12452))) {
            secondCodes = values;
            secondNames = name;
        }
    }

    // Raises the leading count in field "1325" by 2 and appends the two extra field ids.
    public static TradeResponse shiftRequestFieldBy19(TradeResponse resp) {
        String data = resp.getValue("1325");
        int divideIndex = data.indexOf(",");
        // Like the parent, this fails when the field has no comma or its count is not an integer.
        String num = data.substring(0, divideIndex);
        StringBuilder newResp = new StringBuilder();
        String index01 = incrementToString(12450);
        String sublistCount01 = incrementToString(12452);
        int requestCount = Integer.valueOf(num).intValue();
        String originFields = data.substring(divideIndex + 1, data.length());
        StringBuilder stringBuilder = new StringBuilder();
        // Worked example: "3,a" becomes "5,a,12451,12453".
        newResp.append(stringBuilder.append(requestCount + 2).append(",").toString());
        newResp.append(originFields + ",");
        newResp.append(index01 + "," + sublistCount01);
        resp.put("1325", newResp.toString());
        return resp;
    }
}
