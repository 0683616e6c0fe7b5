/*
 * Dialog button listener whose onClick is empty, so the button only closes the dialog; the
 * ElectronSginMenu it holds is not touched.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * Cancel button of the sign confirmation: the dialog only closes.
 */
class CancelListener implements DialogInterface.OnClickListener {
    final ElectronSginMenu menu;

    CancelListener(ElectronSginMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
