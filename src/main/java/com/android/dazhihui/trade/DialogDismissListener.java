/*
 * Dialog button listener with an empty handler, so a press adds no behaviour of its own.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    DialogDismissListener() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
