/*
 * Dialog button handler that records that the stock pond warning was accepted, both in
 * GlobalState.stockPondWarn and persistently under STOCKPOND_WARN. It then continues to the stock
 * pond screen when the warning came from a submenu, and finally closes the warning activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.view.StockPondScreen;
import com.android.dazhihui.view.SubMenuScreen;

class StockPondWarnListener2 implements DialogInterface.OnClickListener {

    final WarnActivity activity;

    StockPondWarnListener2(WarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GlobalState.stockPondWarn = 1;
        KeyValueStore store = new KeyValueStore(activity);
        store.putInt("STOCKPOND_WARN", 1);
        store.close();
        WindowsManager winManager = WarnActivity.parentScreen;
        // Only a SubMenuScreen parent launches StockPondScreen; any other parent, including a
        // StockPondScreen, gets nothing launched before the warning closes.
        if (winManager instanceof SubMenuScreen) {
            WarnActivity.parentScreen.launchScreen(StockPondScreen.class);
        } else {
            WindowsManager subMenu1 = WarnActivity.parentScreen;
            if (subMenu1 instanceof StockPondScreen) {
            }
        }
        activity.finish();
    }
}
