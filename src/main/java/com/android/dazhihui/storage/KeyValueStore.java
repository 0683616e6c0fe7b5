/*
 * Stores typed values under string keys in one SQLite table, dzh_table, which has a key column and
 * a data column. Every put first updates the rows whose key matches and inserts a new row only if
 * none changed, so a key normally has a single row. Every get queries by key, reads the data
 * column of the first row and returns null or 0 when the key is missing or the read throws. Arrays
 * are kept as text: elements joined by '|' and ended by '$', then split again on read.
 */
package com.android.dazhihui.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.dazhihui.util.Functions;

import java.util.Vector;

public class KeyValueStore extends SQLiteOpenHelper {
	/**
	 * The last opened database and cursor are kept so close() can release them; each getter closes
	 * the previous cursor before replacing it, while the database reference is replaced as is.
	 */
	private SQLiteDatabase db;
	private Cursor c;

	/**
	 * Database name and version 1; raising the version runs onUpgrade, which drops every stored
	 * value.
	 */
	public KeyValueStore(Context context) {
		super(context, "AJZQDAZHIHUI", null, 1);
	}

	/**
	 * Closes the previous query's cursor but keeps the reference, so close() may close it a second
	 * time.
	 */
	private void closeCursor() {
		if (this.c != null) {
			this.c.close();
		}
	}

	/**
	 * Returns null both for a missing key and on any query error; when several rows share the key,
	 * the first row returned wins.
	 */
	public String getString(String key) {
		String value = null;
		closeCursor();
		try {
			this.db = getReadableDatabase();
			this.c = this.db.query("dzh_table",
					new String[] { "_id", "key", "data" }, "key=?",
					new String[] { key }, null, null, null);
			int key_index = this.c.getColumnIndex("key");
			int column_index = this.c.getColumnIndex("data");
			this.c.moveToFirst();
			if (this.c.getCount() != 0) {
				this.c.getInt(0);
				this.c.getString(key_index);
				value = this.c.getString(column_index);
			}
		} catch (Exception e) {
			Functions.printDebug(e.toString());
			return null;
		}
		return value;
	}

	/**
	 * Needs db to have been set by an earlier get or put, and reopens it for writing only when
	 * that handle has been closed.
	 */
	public void ensureWritable() {
		if (!this.db.isOpen()) {
			this.db = getWritableDatabase();
		}
	}

	/**
	 * update returns the number of rows changed; 0 means the key is new, so a row is inserted. The
	 * data column has text affinity, so SQLite stores the number as text and getInt converts it
	 * back.
	 */
	public void putInt(String key, int value) {
		this.db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		String[] me = { key };
		cv.put("key", key);
		cv.put("data", Integer.valueOf(value));
		long rowId = (long) this.db.update("dzh_table", cv, "key = ?", me);
		if (rowId == 0) {
			this.db.insert("dzh_table", null, cv);
		}
	}

	/**
	 * Same update-then-insert as putInt, for a long value.
	 */
	public void putLong(String key, long value) {
		this.db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		String[] me = { key };
		cv.put("key", key);
		cv.put("data", Long.valueOf(value));
		long rowId = (long) this.db.update("dzh_table", cv, "key = ?", me);
		if (rowId == 0) {
			this.db.insert("dzh_table", null, cv);
		}
	}

	public void putString(String key, String value) {
		this.db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		String[] me = { key };
		cv.put("key", key);
		cv.put("data", value);
		long rowId = (long) this.db.update("dzh_table", cv, "key = ?", me);
		if (rowId == 0) {
			this.db.insert("dzh_table", null, cv);
		}
	}

	/**
	 * SQLite keeps blob bytes as they are despite the column's text affinity; read them back with
	 * getBlob.
	 */
	public void putBlob(String key, byte[] value) {
		this.db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		String[] me = { key };
		cv.put("key", key);
		cv.put("data", value);
		long rowId = (long) this.db.update("dzh_table", cv, "key = ?", me);
		if (rowId == 0) {
			this.db.insert("dzh_table", null, cv);
		}
	}

	/**
	 * Small int values kept one per byte, stored like a blob (read back with getBlob).
	 */
	public void putIntArray(String key, byte[] value) {
		putBlob(key, value);
	}

	/**
	 * Example: {"a","b"} is stored as "a|b$". Elements must not contain '|' or '$', or they are
	 * split or cut short on read. An empty array is stored as an empty string with no '$'.
	 */
	public void putStringArray(String key, String[] value) {
		this.db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		StringBuffer strBuf = new StringBuffer();
		for (int i = 0; i < value.length; i++) {
			strBuf.append(value[i]);
			if (i == value.length - 1) {
				strBuf.append("$");
			} else {
				strBuf.append("|");
			}
		}
		String totalStr = strBuf.toString();
		String[] me = { key };
		cv.put("key", key);
		cv.put("data", totalStr);
		long rowId = (long) this.db.update("dzh_table", cv, "key = ?", me);
		if (rowId == 0) {
			this.db.insert("dzh_table", null, cv);
		}
	}

	/**
	 * Example: {true,false} is stored as "true|false$".
	 */
	public void putBooleanArray(String key, boolean[] value) {
		this.db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		StringBuffer strBuf = new StringBuffer();
		for (int i = 0; i < value.length; i++) {
			strBuf.append(value[i]);
			if (i == value.length - 1) {
				strBuf.append("$");
			} else {
				strBuf.append("|");
			}
		}
		String totalStr = strBuf.toString();
		String[] me = { key };
		cv.put("key", key);
		cv.put("data", totalStr);
		long rowId = (long) this.db.update("dzh_table", cv, "key = ?", me);
		if (rowId == 0) {
			this.db.insert("dzh_table", null, cv);
		}
	}

	/**
	 * Gives 0 for a missing key, for an error and for a stored 0, so callers cannot tell these
	 * cases apart.
	 */
	public int getInt(String key) {
		int value = 0;
		closeCursor();
		try {
			this.db = getReadableDatabase();
			this.c = this.db.query("dzh_table",
					new String[] { "_id", "key", "data" }, "key=?",
					new String[] { key }, null, null, null);
			int key_index = this.c.getColumnIndex("key");
			int column_index = this.c.getColumnIndex("data");
			this.c.moveToFirst();
			if (this.c.getCount() != 0) {
				this.c.getInt(0);
				this.c.getString(key_index);
				value = this.c.getInt(column_index);
			}
		} catch (Exception e) {
			Functions.printDebug(e.toString());
			return 0;
		}
		return value;
	}

	/**
	 * Same defaults as getInt, read as a long.
	 */
	public long getLong(String key) {
		long value = 0;
		closeCursor();
		try {
			this.db = getReadableDatabase();
			this.c = this.db.query("dzh_table",
					new String[] { "_id", "key", "data" }, "key=?",
					new String[] { key }, null, null, null);
			int key_index = this.c.getColumnIndex("key");
			int column_index = this.c.getColumnIndex("data");
			this.c.moveToFirst();
			if (this.c.getCount() != 0) {
				this.c.getInt(0);
				this.c.getString(key_index);
				value = this.c.getLong(column_index);
			}
		} catch (Exception e) {
			Functions.printDebug(e.toString());
			return 0;
		}
		return value;
	}

	@Override
	public void close() {
		if (this.db != null) {
			this.db.close();
		}
		if (this.c != null) {
			this.c.deactivate();
			this.c.close();
		}
	}

	/**
	 * Null for a missing key or an error.
	 */
	public byte[] getBlob(String key) {
		byte[] values = null;
		closeCursor();
		try {
			this.db = getReadableDatabase();
			this.c = this.db.query("dzh_table",
					new String[] { "_id", "key", "data" }, "key=?",
					new String[] { key }, null, null, null);
			int key_index = this.c.getColumnIndex("key");
			int column_index = this.c.getColumnIndex("data");
			this.c.moveToFirst();
			if (this.c.getCount() != 0) {
				this.c.getInt(0);
				this.c.getString(key_index);
				values = this.c.getBlob(column_index);
			}
		} catch (Exception e) {
			Functions.printDebug(e.toString());
			return null;
		}
		return values;
	}

	/**
	 * Scans up to the first '$': each '|' ends one element, and the text before '$' is the last
	 * one. "a|b$" gives {"a","b"} and "$" gives {""}. A string with no '$', such as the "" of an
	 * empty array, runs past its end; the exception is caught and null is returned, as for a
	 * missing key.
	 */
	public String[] getStringArray(String key) {
		String[] resultStr = null;
		closeCursor();
		try {
			this.db = getReadableDatabase();
			this.c = this.db.query("dzh_table",
					new String[] { "_id", "key", "data" }, "key=?",
					new String[] { key }, null, null, null);
			int key_index = this.c.getColumnIndex("key");
			int column_index = this.c.getColumnIndex("data");
			this.c.moveToFirst();
			if (this.c.getCount() != 0) {
				this.c.getInt(0);
				this.c.getString(key_index);
				String totalStr = this.c.getString(column_index);
				Vector<String> v = new Vector();
				StringBuffer strBuf = new StringBuffer();
				for (int i = 0; totalStr.charAt(i) != '$'; i++) {
					if (totalStr.charAt(i) == '|') {
						v.addElement(strBuf.toString());
						strBuf = new StringBuffer();
					} else {
						strBuf.append(totalStr.charAt(i));
					}
				}
				v.addElement(strBuf.toString());
				resultStr = new String[v.size()];
				v.toArray(resultStr);
			}
		} catch (Exception e) {
			Functions.printDebug(e.toString());
		}
		return resultStr;
	}

	/**
	 * Same split as getStringArray; an element is true only if it is exactly "true", and anything
	 * else becomes false.
	 */
	public boolean[] getBooleanArray(String key) {
		boolean[] values = null;
		closeCursor();
		try {
			this.db = getReadableDatabase();
			this.c = this.db.query("dzh_table",
					new String[] { "_id", "key", "data" }, "key=?",
					new String[] { key }, null, null, null);
			int key_index = this.c.getColumnIndex("key");
			int column_index = this.c.getColumnIndex("data");
			this.c.moveToFirst();
			if (this.c.getCount() != 0) {
				this.c.getInt(0);
				this.c.getString(key_index);

				String totalStr = this.c.getString(column_index);
				Vector<Boolean> v = new Vector();
				StringBuffer strBuf = new StringBuffer();
				for (int i = 0; totalStr.charAt(i) != '$'; i++) {
					if (totalStr.charAt(i) == '|') {
						v.addElement(new Boolean(strBuf.toString().equals(
								"true")));
						strBuf = new StringBuffer();
					} else {
						strBuf.append(totalStr.charAt(i));
					}
				}
				v.addElement(new Boolean(strBuf.toString().equals("true")));
				values = new boolean[v.size()];
				for (int i = 0; i < v.size(); i++) {
					values[i] = v.elementAt(i).booleanValue();
				}
			}
		} catch (Exception e) {
			Functions.printDebug(e.toString());
		}
		return values;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both columns are not null and key has no unique constraint, so one row per key holds
		// only through the puts' update-then-insert.
		db.execSQL("create table dzh_table (_id integer primary key autoincrement, key text not null, data text not null);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops every stored value and recreates the table empty.
		db.execSQL("DROP TABLE IF EXISTS dzh_table");
		onCreate(db);
	}
}
