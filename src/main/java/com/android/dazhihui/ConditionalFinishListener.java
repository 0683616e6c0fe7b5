/*
 * Dialog button handler that finishes the given WindowsManager screen only when it was built with
 * force true; with force false the click leaves the screen open.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class ConditionalFinishListener implements DialogInterface.OnClickListener {

    final WindowsManager windowsManager;
    final boolean force;

    ConditionalFinishListener(WindowsManager windowsManager, boolean force) {
        this.windowsManager = windowsManager;
        this.force = force;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (force) {
            windowsManager.finish();
        }
    }
}
