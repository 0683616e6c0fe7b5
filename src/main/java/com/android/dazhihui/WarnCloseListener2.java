package com.android.dazhihui;

import android.content.DialogInterface;

/**
 * Finishes the warning activity on a dialog button press; no result is set.
 */
class WarnCloseListener2 implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    WarnCloseListener2(WarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
