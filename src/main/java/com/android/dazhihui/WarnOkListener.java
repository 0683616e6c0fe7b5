/*
 * Dialog button handler that only finishes the given WarnActivity, whichever button index it
 * receives.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnOkListener implements DialogInterface.OnClickListener {

    final WarnActivity activity;

    WarnOkListener(WarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
