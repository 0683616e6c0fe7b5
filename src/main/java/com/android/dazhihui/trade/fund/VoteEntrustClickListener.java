package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Clears the whole form when the clear button is clicked.
 */
class VoteEntrustClickListener implements View.OnClickListener {
    final VoteEntrust entrust;

    VoteEntrustClickListener(VoteEntrust voteEntrust) {
        this.entrust = voteEntrust;
    }

    @Override
    public void onClick(View view) {
        this.entrust.clearAllFields();
    }
}
