/*
 * Passes a press on the tip dialog's positive button to that TipDialog's onConfirm, so subclasses
 * decide what confirming does.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class TipDialogClickListener implements DialogInterface.OnClickListener {
    final TipDialog dialog;

    TipDialogClickListener(TipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface newDialog, int which) {
        this.dialog.onConfirm(newDialog, which);
    }
}
