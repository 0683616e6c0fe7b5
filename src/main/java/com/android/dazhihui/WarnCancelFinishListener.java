/*
 * Cancel handler whose only effect is finishing the WarnActivity, so a cancelled dialog also
 * closes the warning screen.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

/** 消息框取消监听器，默认结束当前Screen */
class WarnCancelFinishListener implements DialogInterface.OnCancelListener {
    final WarnActivity activity;

    WarnCancelFinishListener(WarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        activity.finish();
    }
}
