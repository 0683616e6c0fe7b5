/*
 * Dialog button handler that makes the EarmarkedEitor screen exit and log out for any button it is
 * bound to, since which is ignored.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

class EarmarkedDialogListener implements DialogInterface.OnClickListener {
    final EarmarkedEitor dialog;

    EarmarkedDialogListener(EarmarkedEitor earmarkedEitor) {
        this.dialog = earmarkedEitor;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.dialog.exitAndLogout();
    }
}
