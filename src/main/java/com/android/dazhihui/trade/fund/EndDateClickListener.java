/*
 * Each click asks its owner window to show dialog 1, so the owner's onCreateDialog must map id 1
 * to the end-date picker. No state is kept between clicks.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.WindowsManager;

/**
 * Opens the end-date picker, the owner's dialog with id 1 (HistoryQuiry, MarginQuirys).
 */
class EndDateClickListener implements View.OnClickListener {
    final WindowsManager owner;

    EndDateClickListener(WindowsManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.showDialog(1);
    }
}
