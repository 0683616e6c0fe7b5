/*
 * Dialog cancel handler that sends the EarmarkedEitor screen back whenever its dialog is cancelled
 * rather than answered with a button.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

class EarmarkedCancelListener implements DialogInterface.OnCancelListener {
    final EarmarkedEitor dialog;

    EarmarkedCancelListener(EarmarkedEitor earmarkedEitor) {
        this.dialog = earmarkedEitor;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.dialog.navigateBack();
    }
}
