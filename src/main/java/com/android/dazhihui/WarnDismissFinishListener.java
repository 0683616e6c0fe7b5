/*
 * Cancel handler that finishes the given WarnActivity whenever the dialog it is attached to is
 * cancelled.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnDismissFinishListener implements DialogInterface.OnCancelListener {

    final WarnActivity activity;

    WarnDismissFinishListener(WarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
