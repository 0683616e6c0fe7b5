/*
 * Disables the stock-pond warning when pressed, in memory and in "STOCKPOND_WARN", then closes a
 * StockPondScreen parent if there is one and finishes the warning activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.view.StockPondScreen;

class StockPondWarnListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    StockPondWarnListener(WarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GlobalState.stockPondWarn = 0;
        KeyValueStore store = new KeyValueStore(this.activity);
        store.putInt("STOCKPOND_WARN", 0);
        store.close();
        // Only a StockPondScreen parent is finished; other parents stay open.
        if (WarnActivity.parentScreen instanceof StockPondScreen) {
            WarnActivity.parentScreen.finish();
        }
        this.activity.finish();
    }
}
