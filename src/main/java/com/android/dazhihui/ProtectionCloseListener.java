/*
 * Button handler whose only effect is to finish the WarnActivity it was built with, which closes
 * the warning.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

/** 确定按钮 */
class ProtectionCloseListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    ProtectionCloseListener(WarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        activity.finish();
    }
}
