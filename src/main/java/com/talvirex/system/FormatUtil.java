/*
 * A thin static front for SystemHelper's number and colour rules, plus a date some months from
 * now; it keeps no state.
 */
package com.talvirex.system;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Number, colour and date texts of the service screens; the number rules are SystemHelper's.
 */
public class FormatUtil {

	public static String format(Object value) {
		// Objects go through toString first, so a Double 1.5 becomes '1.50' and null becomes ''.
		return SystemHelper.asString(value == null ? null : value.toString());
	}

	public static int getColorRes(String change) {
		return SystemHelper.colorResFor(change);
	}

	public static boolean isNumber(String value) {
		return SystemHelper.isNumeric(value);
	}

	/** Today plus the given number of months, as "yyyyMMdd". */
	public static String getDateAfterMonths(int months) {
		Calendar c = Calendar.getInstance();
		// Calendar clamps the day: from 31 January, adding one month gives the last day of
		// February.
		c.add(Calendar.MONTH, months);
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(c.getTime());
	}
}
