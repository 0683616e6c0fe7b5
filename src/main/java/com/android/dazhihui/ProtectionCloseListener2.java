/*
 * Finishes the warning activity when the dialog button is pressed, leaving any parent screen open.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class ProtectionCloseListener2 implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    ProtectionCloseListener2(WarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
