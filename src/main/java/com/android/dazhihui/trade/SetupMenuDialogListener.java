/*
 * Dialog button listener that keeps a reference to the setup menu but does nothing when a button
 * is pressed.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

class SetupMenuDialogListener implements DialogInterface.OnClickListener {
    final SetupMenu menu;

    SetupMenuDialogListener(SetupMenu setupMenu) {
        this.menu = setupMenu;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
