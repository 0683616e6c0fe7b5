/*
 * Dialog button listener that, on any button, calls submitMerge and then clearPassword on its
 * CapitalMerge screen; the password is cleared only after submitMerge returns.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class CapitalMergeDialogListener implements DialogInterface.OnClickListener {
    final CapitalMerge capitalMerge;

    CapitalMergeDialogListener(CapitalMerge capitalMerge) {
        this.capitalMerge = capitalMerge;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.capitalMerge.submitMerge();
        this.capitalMerge.clearPassword();
    }
}
