/*
 * Closes the warning activity when the dialog button is pressed, with no other effect.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class ProtectionFinishListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    ProtectionFinishListener(WarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
