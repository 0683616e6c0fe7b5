/*
 * Dialog cancel handler that sets the shared GlobalState.isDialogShowing flag back to false when
 * the dialog is cancelled, for example by the back key.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnCancelListener {

    final WindowsManager windowsManager;

    NegativeClickListener(WindowsManager windowsManager) {
        this.windowsManager = windowsManager;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        GlobalState.isDialogShowing = false;
    }
}
