/*
 * Dialog button listener bound to one OfferRepurchaseEntrust screen; its click handler runs no
 * code for any button index.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class OfferRepurchaseEntrustDialogListener implements DialogInterface.OnClickListener {
    final OfferRepurchaseEntrust offerRepurchaseEntrust;

    OfferRepurchaseEntrustDialogListener(OfferRepurchaseEntrust offerRepurchaseEntrust) {
        this.offerRepurchaseEntrust = offerRepurchaseEntrust;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
    }
}
