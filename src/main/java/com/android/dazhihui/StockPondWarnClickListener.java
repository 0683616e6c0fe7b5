/*
 * On confirm, records the stock pond warning as acknowledged, both in GlobalState and in
 * KeyValueStore under "STOCKPOND_WARN", then opens the pond screen when needed and finishes.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.view.StockPondScreen;
import com.android.dazhihui.view.SubMenuScreen;

class StockPondWarnClickListener implements DialogInterface.OnClickListener {
	final WarnActivity activity;

	StockPondWarnClickListener(WarnActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		GlobalState.stockPondWarnFlag = 1;
		KeyValueStore store = new KeyValueStore(activity);
		store.putInt("STOCKPOND_WARN", 1);
		store.close();
		// parentScreen is static on WarnActivity; only a SubMenuScreen parent launches
		// StockPondScreen, and a StockPondScreen parent launches nothing.
		if (WarnActivity.parentScreen instanceof SubMenuScreen) {
			WarnActivity.parentScreen.launchScreen(StockPondScreen.class);
		} else if (WarnActivity.parentScreen instanceof StockPondScreen) {

		}
		activity.finish();
	}

}
