package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * Dialog confirm handler that submits the security transfer and then clears the owner's inputs,
 * whichever button fired it.
 */
class MarColTransferConfirmListener implements DialogInterface.OnClickListener {
    final MarColTransfer owner;
    MarColTransferConfirmListener(MarColTransfer transfer) { this.owner = transfer; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.submitSecurityTransfer();
        owner.clearInputs();
    }
}
