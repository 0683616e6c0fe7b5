/*
 * Confirm handler that shuts down every screen. It closes all screens through Functions, finishes
 * the WindowsManager singleton, and finishes the warning activity last.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.util.Functions;

/** 确定按钮，关闭所有页面 */
class ProtectionFinishClickListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    ProtectionFinishClickListener(WarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int ok) {
        Functions.closeAllScreens();
        WindowsManager.getInstance().finish();
        activity.finish();
    }
}
