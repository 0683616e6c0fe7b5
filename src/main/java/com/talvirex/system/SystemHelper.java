/*
 * Stateless apart from keySuffix, which ENOSystem sets at login and clears at logout so that
 * getKey and ENOSystem.getUserKey give per-user keys. The number helpers share isNumeric:
 * asString, colorResFor, formatChange and formatRate parse only the texts it accepts and pass the
 * others through. All the record helpers funnel into processRecords.
 */
package com.talvirex.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talvirex.a.cipher.Md5Digest;
import com.talvirex.base.log.Logger;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.numeric.RecordTable;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers of the shell: preference keys of the logged-in user, network state, stock code
 * forms, number and time texts, and debug dumps of reply tables.
 */
public class SystemHelper {

	/** Names of shell preferences looked up by index; 3 is the "show the system notice" flag. */
	private static final String[] PREF_KEYS = { "isAutoLogin", "openTs", "lockSreen", "isShowNotice" };

	/** Formats of getTimeText. */
	private static final String[] TIME_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "HH:mm",
			"yyyy年MM月dd日 EEEE" };

	/** Suffix of per-user preference keys: the user name of the login, empty before it. */
	static String keySuffix = "";

	public static String getKeySuffix() {
		return keySuffix;
	}

	public static String getUserKey() {
		return getKeySuffix();
	}

	public static String getAccountKey() {
		return getKeySuffix();
	}

	/**
	 * index must be 0..3: 1 with suffix 'u' gives 'openTsu', and any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getKey(int index) {
		return PREF_KEYS[index] + getKeySuffix();
	}

	public static String getPrefKey(int index) {
		return getKey(index);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isLoggedIn(Context context) {
		// Needs a context whose application is ENOSystem; otherwise the cast fails.
		return ((ENOSystem) context.getApplicationContext()).isLoggedIn();
	}

	/** True for a plain decimal number such as "600", "-1.25". */
	public static boolean isNumeric(String s) {
		// Needs at least one digit on each side of a point: '1.' and '.5' are rejected, and so are
		// exponents and thousands separators.
		return s != null && s.matches("[-+]?\\d+(\\.\\d+)?");
	}

	/** True when the search pattern is a code (digits) rather than letters of a name. */
	public static boolean matchesPattern(String pattern) {
		return pattern != null && pattern.matches("\\d+");
	}

	/** A bare six-digit code with its market prefix: 6/9/5 start Shanghai, the others Shenzhen. */
	public static String resolveCode(String code) {
		if (code == null || "".equals(code)) {
			return "";
		}
		// A dot past index 0 marks code.exchange form; a leading dot falls through to the
		// first-character rule.
		if (code.indexOf('.') > 0) {
			return convertCode(code);
		}
		char c = code.charAt(0);
		// '600000' gives 'SH600000' and '000001' gives 'SZ000001'. Only the first character is
		// checked, so letters or short codes also get SZ.
		return (c == '6' || c == '9' || c == '5' ? "SH" : "SZ") + code;
	}

	/** "600000.2" (code.exchange, 1 Shenzhen, 2 Shanghai) to the quote part's form "SH600000". */
	public static String convertCode(String codeEx) {
		if (codeEx == null || "".equals(codeEx)) {
			return "";
		}
		int dot = codeEx.indexOf('.');
		if (dot < 0) {
			return codeEx;
		}
		// Any exchange other than '1' maps to SH: '600000.2' and '600000.9' both give 'SH600000'.
		String market = "1".equals(codeEx.substring(dot + 1)) ? "SZ" : "SH";
		return market + codeEx.substring(0, dot);
	}

	public static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	/** Lower-case hex MD5 of the UTF-8 bytes. */
	public static String hashPassword(String password) {
		byte[] in;
		try {
			in = password.getBytes("UTF-8");
		} catch (Exception e) {
			in = password.getBytes();
		}
		Md5Digest md5 = new Md5Digest();
		md5.update(in, 0, in.length);
		byte[] out = new byte[16];
		md5.digest(out, 0);
		StringBuilder sb = new StringBuilder();
		for (byte b : out) {
			// & 0xff stops negative bytes from widening to eight hex digits; each byte gives
			// exactly two, so the result is 32 characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public static String getTimeText(int format) {
		// format must be 0..3; with Locale.CHINA, index 3 spells the weekday in Chinese.
		return new SimpleDateFormat(TIME_FORMATS[format], Locale.CHINA).format(new Date());
	}

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the cast rounds positive values to the nearest: 10 dp at density 1.5
		// gives 15.5, which casts to 15.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String formatSizeMb(float mb) {
		return new DecimalFormat("0.00").format(mb);
	}

	/** A number with two decimals; other texts unchanged. */
	public static String asString(String value) {
		if (isNumeric(value)) {
			// '3' gives '3.00'; rounding follows DecimalFormat's default HALF_EVEN.
			return new DecimalFormat("0.00").format(Double.parseDouble(value));
		}
		return value == null ? "" : value;
	}

	/** Red for a rise, green for a fall, gray for none. */
	public static int colorResFor(String change) {
		// A non-number counts as no change and gets gray.
		double d = isNumeric(change) ? Double.parseDouble(change) : 0;
		return d > 0 ? R.color.red : d < 0 ? R.color.green : R.color.gray;
	}

	/** A change with its sign: "+0.12". */
	public static String formatChange(String change) {
		// Zero and negatives come back unchanged; negatives already carry their '-'.
		if (isNumeric(change) && Double.parseDouble(change) > 0) {
			return "+" + change;
		}
		return change;
	}

	/** A change rate in percent with its sign: "+1.25%". */
	public static String formatRate(String rate) {
		// Rounds first, then adds the sign: '1.254' gives '+1.25%'.
		return formatChange(asString(rate)) + "%";
	}

	public static void processRecords(RecordTable[] tables, String title, boolean withRows) {
		// A null array logs one line instead of throwing; each table is dumped with its index
		// added to the title.
		if (tables == null) {
			Logger.log(title + " tables=null");
			return;
		}
		for (int i = 0; i < tables.length; i++) {
			Logger.dump(tables[i], title + "[" + i + "]", withRows);
		}
	}

	public static void checkRecords(RecordTable[] tables, String title, boolean withRows) {
		processRecords(tables, title, withRows);
	}

	public static void checkResult(RecordTable[] tables, String title, boolean withRows) {
		processRecords(tables, title, withRows);
	}

	public static void dumpRecords(RecordTable[] tables, String title, boolean withRows) {
		processRecords(tables, title, withRows);
	}

	public static void printRecords(RecordTable[] tables, String title, boolean withRows) {
		processRecords(tables, title, withRows);
	}
}
