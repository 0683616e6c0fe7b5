/*
 * Dialog button listener that calls resetAndReload on its MarginQuirys screen for whichever button
 * was pressed.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class MarginQuirysDialogListener implements DialogInterface.OnClickListener {
    final MarginQuirys marginQuirys;

    MarginQuirysDialogListener(MarginQuirys marginQuirys) {
        this.marginQuirys = marginQuirys;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.marginQuirys.resetAndReload();
    }
}
