/*
 * Carries a message from ETFFundEntrust.onError into runOnUiThread; run shows it as a toast
 * through the form's showToast.
 */
package com.android.dazhihui.trade.fund;

/**
 * Shows a message on the ETF form; posted to the UI thread from network callbacks.
 */
class ETFFundEntrustRunnable implements Runnable {
	final ETFFundEntrust entrust;
	final String message;

	ETFFundEntrustRunnable(ETFFundEntrust entrust, String message) {
		this.entrust = entrust;
		this.message = message;
	}

	public void run() {
		entrust.showToast(message);
	}
}
