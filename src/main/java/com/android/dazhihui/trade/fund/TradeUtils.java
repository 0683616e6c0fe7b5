/*
 * Static helpers for trade screens: yyyyMMdd date arithmetic, number and digit parsing, a
 * two-column table lookup, and builders. Each builder puts the page id, title and optionally a
 * trade id or history flag into a Bundle, then launches a screen through WindowsManager.
 * TradeParams extends this class and calls these helpers.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.util.Log;

import com.android.dazhihui.WindowsManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class TradeUtils {
    /**
     * Returns the gap in whole days regardless of order, so two dates 91 days apart give 91 either
     * way. If either string fails to parse, the stack trace is printed and 0 is returned.
     */
    public static long daysBetween(String startDate, String endDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        long days = 0;
        try {
            Date date1 = format.parse(startDate);
            Date date2 = format.parse(endDate);
            long timeInterval = date1.getTime() - date2.getTime();
            if (timeInterval < 0) {
                timeInterval = date2.getTime() - date1.getTime();
            }
            // Integer division by 86400000 ms per day drops any partial day.
            days = timeInterval / 86400000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return days;
    }

    public static String incrementToString(int value) {
        String str = "";
        try {
            // Adds one and returns the decimal text, so 12086 gives "12087". Integer.MAX_VALUE
            // wraps to a negative value.
            return String.valueOf(value + 1);
        } catch (Exception e) {
            return str;
        }
    }

    public static String addDays(String str, int days) {
        String resultDate = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        try {
            Date date = format.parse(str);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Field 5 is Calendar.DATE, so days may be negative and may cross month and year ends.
            // Unparseable input returns an empty string.
            calendar.add(5, days);
            return format.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return resultDate;
        }
    }

    public static String findInTable(String[][] table, String value, int searchColumn, int returnColumn) {
        // Returns the returnColumn cell of the first row whose searchColumn cell equals value.
        // Later rows are not checked.
        for (int i = 0; i < table.length; i++) {
            if (table[i][searchColumn].equals(value)) {
                return table[i][returnColumn];
            }
        }
        // With no match, the input is echoed back, and a null value becomes an empty string.
        return value == null ? "" : value;
    }

    /**
     * Puts pageId, tradeId and title under mark_id, mark_trade and mark_name, then hands the
     * bundle and target class to launchScreenWithBundle.
     */
    public static void openWindowWithTrade(WindowsManager wm, Class<?> cls, int pageId, int tradeId, String title) {
        Bundle bundle = new Bundle();
        bundle.putInt("mark_id", pageId);
        bundle.putInt("mark_trade", tradeId);
        bundle.putString("mark_name", title);
        wm.launchScreenWithBundle(cls, bundle);
    }

    public static void openWindowWithName(WindowsManager wm, Class<?> cls, int pageId, String title) {
        Bundle bundle = new Bundle();
        bundle.putInt("mark_id", pageId);
        bundle.putString("mark_name", title);
        wm.launchScreenWithBundle(cls, bundle);
    }

    public static void openWindowWithHistory(WindowsManager wm, Class<?> cls, int pageId, boolean hasHistory, String title) {
        Bundle bundle = new Bundle();
        bundle.putInt("mark_id", pageId);
        bundle.putString("mark_name", title);
        bundle.putBoolean("mark_history", hasHistory);
        wm.launchScreenWithBundle(cls, bundle);
    }

    public static boolean isDigit(char c) {
        if (c < '0' || c > '9') {
            return false;
        }
        return true;
    }

    public static String padTwoDigits(int val) {
        // Pads one-digit values with a leading zero: 7 gives "07", and 12 stays "12".
        return val >= 10 ? String.valueOf(val) : "0" + String.valueOf(val);
    }

    public static String incrementNumber(String numWithRollback) {
        try {
            // "41" gives "42". Text that does not parse is logged and returned unchanged.
            return String.valueOf(Integer.parseInt(numWithRollback) + 1);
        } catch (Exception e) {
            Log.e("Helper", e.toString());
            return numWithRollback;
        }
    }

    // Keeps only the digits of the string and parses them.
    public static int parseDigits(String str) {
        // Non-digits are dropped before parsing, so "a1b2" gives 12. Null gives 0. A string with
        // no digits throws NumberFormatException from Integer.valueOf, as does a digit run past
        // int range.
        if (str != null) {
            StringBuilder temp = new StringBuilder();
            for (char c : str.toCharArray()) {
                if (isDigit(c)) {
                    temp.append(c);
                }
            }
            return Integer.valueOf(temp.toString()).intValue();
        }
        return 0;
    }

    public static boolean isNumeric(String checktext) {
        // The pattern allows only digits and dots, so the empty string and "1.2.3" both count as
        // numeric, while a minus sign does not.
        return Pattern.compile("[0-9.]*").matcher(checktext).matches();
    }
}
