/*
 * Turns off the stock-pond warning on a button press: sets the flag to 0 in memory and in storage,
 * closes the parent screen if it is a StockPondScreen, then finishes the warning activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.view.StockPondScreen;

class ProtectionStockPondListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    ProtectionStockPondListener(WarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The global and the stored "STOCKPOND_WARN" value are both set so they agree after a
        // restart.
        GlobalState.stockPondWarn = 0;
        KeyValueStore store = new KeyValueStore(this.activity);
        store.putInt("STOCKPOND_WARN", 0);
        store.close();
        // instanceof is false for null, so a missing parent screen is skipped safely.
        if (WarnActivity.parentScreen instanceof StockPondScreen) {
            WarnActivity.parentScreen.finish();
        }
        this.activity.finish();
    }
}
