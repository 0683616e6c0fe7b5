/*
 * Cancel handler that finishes the warning activity when its dialog is cancelled, such as by the
 * back key.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnBackFinishListener implements DialogInterface.OnCancelListener {

    final WarnActivity activity;

    WarnBackFinishListener(WarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
