/*
 * Finishes the WindowsManager screen when its dialog is cancelled, but only if it was built with
 * the finish flag set.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    final boolean flag;
    final WindowsManager manager;

    FinishOnCancelListener(WindowsManager windowsManager, boolean finish) {
        this.manager = windowsManager;
        this.flag = finish;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // With the flag false, cancelling only closes the dialog and the screen stays open.
        if (this.flag) {
            this.manager.finish();
        }
    }
}
