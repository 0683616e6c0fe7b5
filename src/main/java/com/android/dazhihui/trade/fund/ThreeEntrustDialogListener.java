package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * Dialog confirm handler that shows hint toast 2 on the owner and then submits the transfer,
 * whichever button was pressed.
 */
class ThreeEntrustDialogListener implements DialogInterface.OnClickListener {
    final ThreeEntrust owner;
    ThreeEntrustDialogListener(ThreeEntrust entrust) { this.owner = entrust; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.showHintToast(2);
        owner.submitTransfer();
    }
}
