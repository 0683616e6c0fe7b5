/*
 * Dialog button listener that calls refresh() on its CancelTable screen, ignoring which button was
 * pressed, so every button reloads the table.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class CancelTableDialogListener implements DialogInterface.OnClickListener {
    final CancelTable cancelTable;

    CancelTableDialogListener(CancelTable cancelTable) {
        this.cancelTable = cancelTable;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.cancelTable.refresh();
    }
}
