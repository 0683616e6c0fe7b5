package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * Dialog button handler for SignProtocol with an empty onClick, so a press leaves the owner
 * untouched.
 */
class SignProtocolDialogListener implements DialogInterface.OnClickListener {
    final SignProtocol owner;
    SignProtocolDialogListener(SignProtocol protocol) { this.owner = protocol; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
