package com.android.dazhihui;

import android.content.DialogInterface;

/**
 * Finishes the warning activity when its dialog is cancelled, leaving the parent screen open.
 */
class WarnCancelFinishListener2 implements DialogInterface.OnCancelListener {
    final WarnActivity activity;

    WarnCancelFinishListener2(WarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }
}
