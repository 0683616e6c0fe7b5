package com.android.dazhihui.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.view.BrowserScreen;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Shared helpers of the quote screens: the watchlist (GlobalState.freeStockList, stored as
 * STOCK_FREE with its size in MINESTOCK_SUM) and the browsed list (GlobalState.recentStocks, stored
 * as STOCK_LATER), text formatting, url navigation, logging, the permission gate and closing the
 * screens.
 */
public class Functions {
	/** The watchlist holds at most this many codes. */
	public static final int MAX_FREE_STOCKS = 100;

	private static Context lastContext;

	private static Context context() {
		WindowsManager screen = WindowsManager.getInstance();
		if (screen != null) {
			return screen;
		}
		return lastContext;
	}

	// ---------------------------------------------------------------- logging

	public static void printDebug(String message) {
		if (GlobalState.debugMode) {
			System.out.println(message);
		}
	}

	public static void log(String message) {
		printDebug(message);
	}

	public static void logDebug(String tag, String message) {
		if (GlobalState.debugMode) {
			Log.d(tag, message);
		}
	}

	// ---------------------------------------------------------------- watchlist

	/** Adds the code once; false when it is already there or the list holds 100 codes. */
	public static boolean addFreeStock(String code) {
		if (code == null || code.length() == 0) {
			return false;
		}
		if (GlobalState.freeStockList == null) {
			GlobalState.freeStockList = new Vector();
		}
		if (GlobalState.freeStockList.contains(code) || GlobalState.freeStockList.size() >= MAX_FREE_STOCKS) {
			return false;
		}
		GlobalState.freeStockList.addElement(code);
		GlobalState.mineStockSum = GlobalState.freeStockList.size();
		return true;
	}

	public static void addFreeStocks(String[] codes) {
		if (codes == null) {
			return;
		}
		for (int i = 0; i < codes.length; i++) {
			addFreeStock(codes[i]);
		}
	}

	public static boolean removeFreeStock(String code) {
		if (GlobalState.freeStockList == null || !GlobalState.freeStockList.removeElement(code)) {
			return false;
		}
		GlobalState.mineStockSum = GlobalState.freeStockList.size();
		saveFreeStockList();
		return true;
	}

	public static boolean containsFreeStock(String code) {
		return GlobalState.freeStockList != null && GlobalState.freeStockList.contains(code);
	}

	public static void resetFreeStockList() {
		if (GlobalState.freeStockList == null) {
			GlobalState.freeStockList = new Vector();
		}
		GlobalState.freeStockList.removeAllElements();
		GlobalState.mineStockSum = 0;
		saveFreeStockList();
	}

	public static void resetFreeStockListAndSave(Context context) {
		resetFreeStockList();
		saveFreeStockListTo(context);
	}

	/** Drops empty entries and repeats, and anything past the 100th code. */
	public static void filterFreeStockList() {
		if (GlobalState.freeStockList == null) {
			return;
		}
		Vector filtered = new Vector();
		for (int i = 0; i < GlobalState.freeStockList.size() && filtered.size() < MAX_FREE_STOCKS; i++) {
			Object code = GlobalState.freeStockList.elementAt(i);
			if (code instanceof String && ((String) code).length() > 0 && !filtered.contains(code)) {
				filtered.addElement(code);
			}
		}
		GlobalState.freeStockList = filtered;
		GlobalState.mineStockSum = filtered.size();
	}

	public static void loadFreeStockList() {
		Context context = context();
		if (context == null) {
			return;
		}
		KeyValueStore store = new KeyValueStore(context);
		byte[] data = store.getBlob("STOCK_FREE");
		store.close();
		GlobalState.freeStockList = data == null ? new Vector() : new PacketReader(data).readStringVector();
		filterFreeStockList();
	}

	public static void saveFreeStockList() {
		saveFreeStockListTo(context());
	}

	public static void saveFreeStockListTo(Context context) {
		if (context == null) {
			return;
		}
		lastContext = context;
		if (GlobalState.freeStockList == null) {
			GlobalState.freeStockList = new Vector();
		}
		PacketWriter writer = new PacketWriter();
		writer.writeStrings(GlobalState.freeStockList);
		KeyValueStore store = new KeyValueStore(context);
		store.putBlob("STOCK_FREE", writer.toBytes());
		store.close();
		GlobalState.mineStockSum = GlobalState.freeStockList.size();
		store.putInt("MINESTOCK_SUM", GlobalState.mineStockSum);
		store.close();
		writer.close();
	}

	/** Stores the recently browsed codes under STOCK_LATER. */
	public static void saveLaterStockList() {
		Context context = context();
		if (context == null) {
			return;
		}
		PacketWriter writer = new PacketWriter();
		writer.writeStrings(GlobalState.recentStocks);
		KeyValueStore store = new KeyValueStore(context);
		store.putBlob("STOCK_LATER", writer.toBytes());
		store.close();
		writer.close();
	}

	// ---------------------------------------------------------------- text

	/** Splits "host:port" (or "key=value") at its last ':' (or '='): {host, port}. */
	public static String[] splitKeyValue(String text) {
		if (text == null) {
			return new String[] { "", "" };
		}
		int index = text.lastIndexOf(':');
		if (index < 0) {
			index = text.indexOf('=');
		}
		if (index < 0) {
			return new String[] { text.trim(), "" };
		}
		return new String[] { text.substring(0, index).trim(), text.substring(index + 1).trim() };
	}

	public static String stripCarriageReturns(String text) {
		if (text == null) {
			return "";
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c != '\r') {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}

	public static String nullToEmpty(String text) {
		return text == null ? "" : text;
	}

	public static String toSafeString(String text) {
		return text == null ? "" : text.trim();
	}

	/** "SH600000" gives "600000". */
	public static String stripMarketPrefix(String code) {
		if (code != null && code.length() > 2 && code.charAt(0) < 128 && Character.isLetter(code.charAt(0)) && code.charAt(1) < 128
				&& Character.isLetter(code.charAt(1))) {
			return code.substring(2);
		}
		return code;
	}

	public static String formatStockCode(String code) {
		return stripMarketPrefix(code);
	}

	/** A server prompt text (reply 2947) by its index, "" when there is none. */
	public static String getCachedStringOrEmpty(int index) {
		String[] texts = GlobalState.promptTexts;
		if (texts == null || index < 0 || index >= texts.length || texts[index] == null) {
			return "";
		}
		return texts[index];
	}

	public static String formatVolume(long value) {
		return PriceFormat.withUnit(value);
	}

	public static String formatAmount(long value) {
		return PriceFormat.withUnit(value);
	}

	public static String formatTurnover(long value) {
		return PriceFormat.withUnit(value);
	}

	public static String formatLargeNumber(long value) {
		return PriceFormat.withUnit(value);
	}

	/**
	 * Shortens the text to fit maxWidth pixels at the text size, ending it with dots (their number
	 * given) when it has to be cut.
	 */
	public static String ellipsizeText(String text, int maxWidth, int textSize, int dots) {
		if (text == null) {
			return "";
		}
		android.graphics.Paint paint = new android.graphics.Paint();
		paint.setTextSize(textSize);
		if (paint.measureText(text) <= maxWidth) {
			return text;
		}
		StringBuffer ending = new StringBuffer();
		for (int i = 0; i < dots; i++) {
			ending.append('.');
		}
		int length = text.length();
		while (length > 0 && paint.measureText(text.substring(0, length) + ending) > maxWidth) {
			length--;
		}
		return text.substring(0, length) + ending;
	}

	public static String formatVolumeCn(String value) {
		try {
			return PriceFormat.withUnit(Long.parseLong(value.trim()));
		} catch (Exception e) {
			return value;
		}
	}

	private static String formatSeconds(int seconds, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000L));
	}

	/** A packed time (seconds since 1970) as its date, yyyymmdd. */
	public static String formatPackedDate(int seconds) {
		return formatSeconds(seconds, "yyyyMMdd");
	}

	/** A packed time (seconds since 1970) as hh:mm. */
	public static String formatPackedTime(int seconds) {
		return formatSeconds(seconds, "HH:mm");
	}

	/** The time of a minute bar, packed as seconds since 1970, as mm/dd hh:mm. */
	public static String formatMinuteTime(int seconds) {
		return formatSeconds(seconds, "MM/dd HH:mm");
	}

	// ---------------------------------------------------------------- urls

	/** Adds the user's id and phone and a signature over them to the url. */
	public static String buildSignedUrl(String url) {
		if (url == null) {
			return null;
		}
		String userId = nullToEmpty(GlobalState.userId);
		String phone = nullToEmpty(GlobalState.phoneNumber);
		String sign = Md5Util.md5Hex(userId + phone + nullToEmpty(GlobalState.systemId));
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + "userid=" + userId + "&phone=" + phone + "&sign=" + sign;
	}

	/**
	 * Follows a link: a download (.apk) or market link goes to the system, a page loads in the given
	 * WebView, or in a new BrowserScreen when there is none.
	 */
	public static void handleUrlNavigation(WindowsManager screen, WebView webView, String url, String referer) {
		if (url == null || screen == null) {
			return;
		}
		if (url.endsWith(".apk") || url.startsWith("market:")) {
			screen.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else if (webView != null) {
			webView.loadUrl(url);
		} else {
			openBrowserUrl(screen, null, url, referer);
		}
	}

	/** Opens the url in a BrowserScreen. */
	public static void openBrowserUrl(WindowsManager screen, WebView webView, String url, String referer) {
		if (url == null || screen == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("nexturl", url);
		screen.launchScreenWithBundle(BrowserScreen.class, bundle);
	}

	// ---------------------------------------------------------------- permissions

	/**
	 * The paid feature of the given bit of GlobalState.limits: true when the user holds it;
	 * otherwise the user is told so and asked to register or log in (WarnActivity 27), and false
	 * is returned.
	 */
	public static boolean openNewsIfAllowed(int bit, WindowsManager screen) {
		if (((GlobalState.limits >>> bit) & 1L) != 0) {
			return true;
		}
		if (screen != null) {
			WarnActivity.setCaller(screen);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 27);
			screen.launchScreenWithBundle(WarnActivity.class, bundle);
		}
		return false;
	}

	// ---------------------------------------------------------------- screens

	/** Finishes every open screen. */
	public static void closeAllScreens() {
		Vector screens = GlobalState.windowStack;
		for (int i = screens.size() - 1; i >= 0; i--) {
			WindowsManager screen = (WindowsManager) screens.elementAt(i);
			if (!screen.isFinishing()) {
				screen.finish();
			}
		}
	}

	/** Ends the session and the process. */
	public static void killApp() {
		if (GlobalState.sessionHandler != null) {
			GlobalState.sessionHandler.shutdown();
			GlobalState.sessionHandler = null;
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
