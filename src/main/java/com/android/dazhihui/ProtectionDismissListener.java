package com.android.dazhihui;

import android.content.DialogInterface;

/** 确定按钮 */
class ProtectionDismissListener implements DialogInterface.OnClickListener {
    final ProtectionActivity activity;

    ProtectionDismissListener(ProtectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        activity.finish();
    }
}
