/*
 * Opens the trade menu from the warning activity when the dialog button is pressed; the activity
 * itself stays open.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.trade.TradeMenu;

class TradeMenuListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    TradeMenuListener(WarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TradeMenu.show(this.activity);
    }
}
