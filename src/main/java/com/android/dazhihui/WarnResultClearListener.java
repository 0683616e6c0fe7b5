/*
 * Finishes the warning activity with RESULT_OK (-1) and no data Intent, so the caller sees success
 * with nothing in the extras.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnResultClearListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    WarnResultClearListener(WarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.setResult(-1, null);
        this.activity.finish();
    }
}
