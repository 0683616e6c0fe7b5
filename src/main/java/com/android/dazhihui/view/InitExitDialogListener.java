/*
 * The exit button runs initPopup and then kills the app's own process.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;
import android.os.Process;

/**
 * Exit dialog listener for InitScreen
 */
class InitExitDialogListener implements DialogInterface.OnClickListener {
    final InitScreen initScreen;

    InitExitDialogListener(InitScreen screen) {
        initScreen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        initScreen.initPopup();
        // The current process is killed at once, so no code after this line runs.
        Process.killProcess(Process.myPid());
    }
}
