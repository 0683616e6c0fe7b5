/*
 * Dialog button handler that ignores which button fired and calls submitTransfer on the
 * CapitalTransfer screen it was built with.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class CapitalTransferConfirmListener implements DialogInterface.OnClickListener {
    final CapitalTransfer transfer;

    CapitalTransferConfirmListener(CapitalTransfer capitalTransfer) {
        this.transfer = capitalTransfer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.transfer.submitTransfer();
    }
}
