/*
 * Dialog button handler that passes every click, with its dialog and button index, to
 * TipDialog.onDismiss.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class DelegatingClickListener implements DialogInterface.OnClickListener {

    final TipDialog tipDialog;

    DelegatingClickListener(TipDialog tip) {
        tipDialog = tip;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        tipDialog.onDismiss(dialog, which);
    }
}
