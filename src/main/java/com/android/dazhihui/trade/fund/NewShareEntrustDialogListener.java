/*
 * Dialog button listener that calls NewShareEntrust.submitOrder whichever button was pressed,
 * since the button index is never checked.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class NewShareEntrustDialogListener implements DialogInterface.OnClickListener {
    final NewShareEntrust newShareEntrust;

    NewShareEntrustDialogListener(NewShareEntrust newShareEntrust) {
        this.newShareEntrust = newShareEntrust;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.newShareEntrust.submitOrder();
    }
}
