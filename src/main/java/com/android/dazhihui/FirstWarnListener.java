/*
 * Accepts the first-warning dialog by setting the first-warn flag to 1 in GlobalState and in the
 * "FIRST_WARN" store, then closes only the warning activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.storage.KeyValueStore;

class FirstWarnListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    FirstWarnListener(WarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GlobalState.firstWarn = 1;
        KeyValueStore store = new KeyValueStore(this.activity);
        store.putInt("FIRST_WARN", 1);
        store.close();
        // Unlike cancelling, the parent screen is left open here.
        this.activity.finish();
    }
}
