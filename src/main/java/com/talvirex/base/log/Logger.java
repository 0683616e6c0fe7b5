/*
 * Writes debug messages to the Android log under a fixed tag or a given one, and sums up a reply
 * table as a single line.
 */
package com.talvirex.base.log;

import android.util.Log;

import com.talvirex.numeric.RecordTable;

/**
 * Debug log of the shell: plain messages, and the columns and rows of reply tables.
 */
public class Logger {
	private static final String TAG = "lxzq";

	public static void log(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void print(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	/**
	 * Logs the message, the row count and the column names of the table; the cursor is left where
	 * it is, so rows are not walked.
	 */
	public static void dump(RecordTable table, String title, boolean withRows) {
		// A null table still logs one line, the title followed by table=null. The column list puts
		// | only between names, so columns a, b and c print as a|b|c.
		if (table == null) {
			log(title + " table=null");
			return;
		}
		StringBuilder sb = new StringBuilder(title).append(" message=").append(table.getMessage())
				.append(" rows=").append(table.getRowCount()).append(" columns=");
		for (int i = 0; i < table.getColumnCount(); i++) {
			sb.append(table.getColumnName(i)).append(i + 1 < table.getColumnCount() ? "|" : "");
		}
		log(sb.toString());
	}

	public static void logRecords(String tag, RecordTable table, String title, boolean withRows) {
		dump(table, tag + " " + title, withRows);
	}
}
