/*
 * Confirm handler that records the first-run warning as seen, both in GlobalState and under
 * FIRST_WARN in storage, then finishes the parent screen and the warning activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.storage.KeyValueStore;

/** 确定按钮 */
class WarnFirstConfirmListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    WarnFirstConfirmListener(WarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // 把首次运行状态置为0
        GlobalState.firstWarnState = 0;
        KeyValueStore kvs = new KeyValueStore(activity);
        kvs.putInt("FIRST_WARN", 0);
        kvs.close();
        // parentScreen is a static on WarnActivity and must be non-null here, or the click fails
        // before the warning closes.
        WarnActivity.parentScreen.finish();
        activity.finish();
    }

}
