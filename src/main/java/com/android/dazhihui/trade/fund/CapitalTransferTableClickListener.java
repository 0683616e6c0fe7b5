/*
 * View click listener that asks its CapitalTransferTableH screen to show dialog id 1; what that id
 * opens is decided by the screen itself.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class CapitalTransferTableClickListener implements View.OnClickListener {
    final CapitalTransferTableH capitalTransferTableH;

    CapitalTransferTableClickListener(CapitalTransferTableH capitalTransferTableH) {
        this.capitalTransferTableH = capitalTransferTableH;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.capitalTransferTableH.showDialog(1);
    }
}
