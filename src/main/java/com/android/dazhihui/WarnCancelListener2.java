package com.android.dazhihui;

import android.content.DialogInterface;

/**
 * On dialog cancellation, finishes the warning activity; no result or stored state is changed.
 */
class WarnCancelListener2 implements DialogInterface.OnCancelListener {
    final WarnActivity activity;

    WarnCancelListener2(WarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }
}
