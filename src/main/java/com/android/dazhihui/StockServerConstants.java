/*
 * Adds backup server endpoints to the tables inherited from StockConstants.
 */
package com.android.dazhihui;

public abstract interface StockServerConstants extends StockConstants {
	public static final String[] backupServerAddresses = { "203.0.113.5:12346", "203.0.113.6:12346" };
}
