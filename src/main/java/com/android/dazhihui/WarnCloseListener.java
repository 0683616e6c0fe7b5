/*
 * Close button handler: any click finishes the WarnActivity passed in, and neither the dialog nor
 * the button index is used.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

/** 关闭按钮 */
class WarnCloseListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    WarnCloseListener(WarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        activity.finish();
    }
}
