package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * Dialog confirm handler that sends the transfer and then clears the owner's inputs, whichever
 * button fired it.
 */
class Transfer2DialogListener implements DialogInterface.OnClickListener {
    final Transfer2 owner;
    Transfer2DialogListener(Transfer2 transfer) { this.owner = transfer; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.sendTransfer();
        owner.clearInputs();
    }
}
