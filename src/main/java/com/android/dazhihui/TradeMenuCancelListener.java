/*
 * Cancel handler for the warning dialog that passes the WarnActivity to
 * TradeMenu.handleWarnCancel.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.trade.TradeMenu;

class TradeMenuCancelListener implements DialogInterface.OnCancelListener {
	final WarnActivity activity;

	TradeMenuCancelListener(WarnActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		TradeMenu.handleWarnCancel(activity);
	}

}
