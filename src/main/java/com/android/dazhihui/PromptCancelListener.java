/*
 * When the dialog is cancelled and the flag is set, ends the session through DzhHelper using the
 * stored context and ConnectionManager.
 */
package com.android.dazhihui;

import android.content.Context;
import android.content.DialogInterface;

class PromptCancelListener implements DialogInterface.OnCancelListener {
    final Context context;
    final ConnectionManager dialog;
    final boolean flag;

    PromptCancelListener(boolean flag, Context context, ConnectionManager dialog) {
        this.flag = flag;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // With the flag false, cancelling does nothing beyond closing the dialog.
        if (this.flag) {
            DzhHelper.exitSession(this.context, this.dialog);
        }
    }
}
