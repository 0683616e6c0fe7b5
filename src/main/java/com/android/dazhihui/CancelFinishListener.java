/*
 * Dialog cancel handler that finishes the context only when the flag given at construction is true
 * and the context is an Activity. Any other context makes the cancel a no-op.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class CancelFinishListener implements DialogInterface.OnCancelListener {
    final boolean finishOnCancel;

    final Context context;

    CancelFinishListener(boolean finishOnCancel, Context context) {
        this.finishOnCancel = finishOnCancel;
        this.context = context;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (this.finishOnCancel && this.context instanceof Activity)
            ((Activity) this.context).finish();
    }
}
