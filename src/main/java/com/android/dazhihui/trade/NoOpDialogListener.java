/*
 * Dialog button handler whose click has no effect beyond the dialog's own handling.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
