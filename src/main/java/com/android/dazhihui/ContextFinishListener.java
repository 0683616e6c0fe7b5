/*
 * Button-click counterpart of the cancel handler. Any button, whatever its which value, finishes
 * the context when finishOnClick is true and the context is an Activity; otherwise the click does
 * nothing here.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class ContextFinishListener implements DialogInterface.OnClickListener {
    final boolean finishOnClick;

    final Context context;

    ContextFinishListener(boolean finishOnClick, Context context) {
        this.finishOnClick = finishOnClick;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.finishOnClick && this.context instanceof Activity)
            ((Activity) this.context).finish();
    }
}
