/*
 * Holds a message and, when run, shows it in the margin entrust screen's info dialog.
 */
package com.android.dazhihui.trade.fund;

class MarEntrustPostRunnable implements Runnable {
	final String text;
	final MarEntrust entrust;

	MarEntrustPostRunnable(MarEntrust entrust, String text) {
		super();
		this.entrust = entrust;
		this.text = text;
	}

	@Override
	public void run() {
		this.entrust.showInfoDialog(this.text);
	}
}
