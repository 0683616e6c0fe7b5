/*
 * Cancel handler for the stock pond warning. It marks the warning as dismissed in GlobalState and
 * under STOCKPOND_WARN in storage, then finishes the warning activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.view.StockPondScreen;

/** 股票池提示的取消监听器 */
class WarnStockPondCancelListener implements DialogInterface.OnCancelListener {
    final WarnActivity activity;

    WarnStockPondCancelListener(WarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        GlobalState.stockPondWarnState = 0;
        KeyValueStore kvs = new KeyValueStore(activity);
        kvs.putInt("STOCKPOND_WARN", 0);
        kvs.close();
        // Only a StockPondScreen parent closes along with the warning; any other parent screen
        // stays open.
        if (WarnActivity.parentScreen instanceof StockPondScreen)
            WarnActivity.parentScreen.finish();
        activity.finish();
    }
}
