/*
 * Handles the first-warning dialog being cancelled by clearing the first-warn flag in memory and
 * in storage, then closing both the parent screen and the warning activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.storage.KeyValueStore;

class FirstWarnCancelListener implements DialogInterface.OnCancelListener {
    final WarnActivity activity;

    FirstWarnCancelListener(WarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The global and the stored "FIRST_WARN" value are both set to 0 so that they stay in
        // step.
        GlobalState.firstWarn = 0;
        KeyValueStore store = new KeyValueStore(this.activity);
        store.putInt("FIRST_WARN", 0);
        store.close();
        // WarnActivity.parentScreen must be set before this dialog can be cancelled.
        WarnActivity.parentScreen.finish();
        this.activity.finish();
    }
}
