/*
 * Clears the global prompt-showing flag when the dialog button is pressed, so that another prompt
 * can be shown.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class ManagerFlagClearListener implements DialogInterface.OnClickListener {
    final WindowsManager manager;

    ManagerFlagClearListener(WindowsManager windowsManager) {
        this.manager = windowsManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The manager passed to the constructor is not used here.
        GlobalState.promptShowing = false;
    }
}
