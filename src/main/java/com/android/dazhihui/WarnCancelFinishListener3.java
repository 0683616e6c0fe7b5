/*
 * Dialog cancel handler that closes the owning WarnActivity, so cancelling the warning dialog also
 * ends that activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnCancelFinishListener3 implements DialogInterface.OnCancelListener {

    final WarnActivity activity;

    WarnCancelFinishListener3(WarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
