/*
 * Cancel listener: when the dialog is cancelled, for instance with the back key, it calls
 * TradeHelper.logoutAndOpenLogin with the RegionTable and then finishes that screen.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

import com.android.dazhihui.trade.checksum.TradeHelper;

class RegionTableCancelListener implements DialogInterface.OnCancelListener {
    final RegionTable regionTable;

    RegionTableCancelListener(RegionTable regionTable) {
        this.regionTable = regionTable;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialog) {
        TradeHelper.logoutAndOpenLogin(this.regionTable);
        // Finishing comes after the logout call, so the screen is still live while that call runs.
        this.regionTable.finish();
    }
}
