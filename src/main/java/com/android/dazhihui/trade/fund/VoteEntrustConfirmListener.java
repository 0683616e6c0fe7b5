package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

/**
 * Confirming the dialog sends the vote and then clears the form but the code.
 */
class VoteEntrustConfirmListener implements DialogInterface.OnClickListener {
    final VoteEntrust owner;
    VoteEntrustConfirmListener(VoteEntrust entrust) { this.owner = entrust; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.submitEntrust();
        owner.resetFields();
    }
}
