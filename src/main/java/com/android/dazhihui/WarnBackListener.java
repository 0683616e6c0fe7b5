package com.android.dazhihui;

import android.content.DialogInterface;

/**
 * Finishes the warning activity when its dialog is cancelled, for example with the back key.
 */
class WarnBackListener implements DialogInterface.OnCancelListener {
    final WarnActivity activity;

    WarnBackListener(WarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }
}
