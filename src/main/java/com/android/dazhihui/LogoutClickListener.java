/*
 * Logout confirmation: replaces the free and pending stock lists with empty vectors and saves
 * both, clears the stored trade session and the TradeHelper session, closes all screens, finishes
 * the activity and kills the app.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.trade.TradeSession;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.util.Functions;

import java.util.Vector;

/**
 * 注销相关+选择确定
 * 
 */
class LogoutClickListener implements DialogInterface.OnClickListener {
	final WarnActivity activity;

	LogoutClickListener(WarnActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// An exception in any step skips every step after it and is ignored.
		try {
			Vector freeStockList = new Vector();
			GlobalState.freeStockList = freeStockList;
			GlobalState.pendingStocks = new Vector();
			Functions.saveFreeStockList();
			Functions.saveLaterStockList();
			new TradeSession(activity.getApplication()).clear();
			TradeHelper.clearSession();
			Functions.closeAllScreens();
			activity.finish();
			Functions.killApp();
		} catch (Exception e) {
		}

	}

}
