/*
 * Confirm-dialog listener that sends the EntrustNew page's order whichever button is pressed.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class EntrustNewConfirmListener implements DialogInterface.OnClickListener {
	final EntrustNew entrust;
	EntrustNewConfirmListener(EntrustNew entrust){
		this.entrust = entrust;
	}
    public void onClick(DialogInterface dialog, int which) {
        entrust.sendEntrust();
    }
}
