/*
 * Finishes the warning activity on a button press. The warning type is stored at construction, but
 * for type 4 and every other type the result is the same finish.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class ProtectionCodeListener implements DialogInterface.OnClickListener {
    final int code;
    final WarnActivity activity;

    ProtectionCodeListener(WarnActivity activity, int warnType) {
        this.activity = activity;
        this.code = warnType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.code == 4) {
        }
        this.activity.finish();
    }
}
