/*
 * Holds shared static trade configuration and parses it. List and dictionary strings become code
 * lists and a period table, option arrays are routed by item key, and requests get two extra field
 * ids appended. The ids 12087 and 11119, built by incrementToString from 12086 and 11118, tie
 * rewriteRequest to setOptions. All state is static, so every caller shares the same values.
 */
package com.android.dazhihui.trade.fund;

import com.android.dazhihui.trade.checksum.TradeResponse;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class TradeParams extends TradeUtils {
    public static String[] typeNames = null;
    public static String[] typeValues = null;
    public static String extraConfig = null;
    public static String[] modeNames = null;
    public static String[] modeValues = null;
    public static String listConfig = null;
    /**
     * Fallback period table used by getPeriodTable while dictConfig is null. Column 0 holds the
     * code and column 1 the label.
     */
    public static String[][] defaultPeriods = new String[][]{new String[]{"0", "每月"}, new String[]{"1", "每周"}, new String[]{"2", "每季度"}, new String[]{"3", "每年"}, new String[]{"4", "每天"}};
    public static String dictConfig = null;

    // Appends two field ids to the "count,ids..." list under key 1325 and raises its count by two.
    public static TradeResponse rewriteRequest(TradeResponse response) {
        // The value under key 1325 must hold a numeric count before its first comma. With no
        // comma, substring(0, -1) throws. For example, "3,a,b,c" becomes "5,a,b,c,12087,11119".
        String text = response.getValue("1325");
        int index = text.indexOf(",");
        String lengthStr = text.substring(0, index);
        StringBuilder temp1 = new StringBuilder();
        StringBuilder temp2 = new StringBuilder();
        StringBuilder temp3 = temp2.append(TradeUtils.incrementToString(12086)).append(",");
        temp3 = temp3.append(TradeUtils.incrementToString(11118));
        String content = text.substring(index + 1, text.length());
        temp1.append(Integer.valueOf(lengthStr).intValue() + 2).append(",");
        temp1.append(content).append(",");
        temp1.append(temp3);
        response.put("1325", temp1.toString());
        return response;
    }

    public static String lookupCode(String key) {
        // Searches column 1 for key and returns column 0, so with the default table "每周" gives
        // "1". An unknown key comes back unchanged.
        return TradeUtils.findInTable(getPeriodTable(), key, 1, 0);
    }

    public static List getCodeList() {
        if (listConfig == null) {
            return null;
        }
        List<String> validStocks = new ArrayList<>();
        String[] dataArray = listConfig.split(",");
        TradeUtils.parseDigits(dataArray[0]);
        int count = dataArray.length - 1;
        // Each entry after the first has the form type:value. Type 0 adds the value as is, type 1
        // expands an inclusive from-to range, and other types are skipped. For example,
        // "2,0:A,1:7-9" gives A, 7, 8, 9.
        for (int i = 1; i <= count; i++) {
            String[] itemArray = dataArray[i].split(":");
            String type = itemArray[0];
            if (type.equals("0")) {
                validStocks.add(itemArray[1]);
            } else if (type.equals("1")) {
                String[] rangeArray = itemArray[1].split("-");
                int from = TradeUtils.parseDigits(rangeArray[0]);
                int to = TradeUtils.parseDigits(rangeArray[1]);
                for (int j = from; j <= to; j++) {
                    // Range values pass through parseDigits and String.valueOf, so leading zeros
                    // are dropped: 007-009 yields 7, 8, 9.
                    validStocks.add(String.valueOf(j));
                }
            }
        }
        return validStocks;
    }

    public static void setOptions(String itemKey, String[] names, String[] values) {
        if (itemKey.equals(TradeUtils.incrementToString(12086))) {
            typeNames = names;
            typeValues = values;
        } else if (itemKey.equals(TradeUtils.incrementToString(11118))) {
            modeNames = names;
            modeValues = values;
        }
    }

    // Parses "n,code:name,code:name,..." into a two-column table, or falls back to the default periods.
    public static String[][] getPeriodTable() {
        if (dictConfig == null) {
            return defaultPeriods;
        }
        String[][] parsedArray;
        String[] lines = dictConfig.split(",");
        TradeUtils.parseDigits(lines[0]);
        int count = lines.length - 1;
        // Row count comes from the number of comma-separated entries after the first. Every entry
        // must contain a colon, or parts[1] throws.
        parsedArray = (String[][]) Array.newInstance(String.class, count, 2);
        for (int i = 1; i <= count; i++) {
            String[] parts = lines[i].split(":");
            parsedArray[i - 1][0] = parts[0];
            parsedArray[i - 1][1] = parts[1];
        }
        for (int i = 0; i < parsedArray.length; i++) {
            System.out.println(parsedArray[i][0] + ":" + parsedArray[i][1]);
        }
        return parsedArray;
    }
}
