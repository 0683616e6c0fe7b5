package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Submits the vote when the button is clicked.
 */
class VoteEntrustClickListener implements View.OnClickListener {
    final VoteEntrust entrust;

    VoteEntrustClickListener(VoteEntrust voteEntrust) {
        this.entrust = voteEntrust;
    }

    @Override
    public void onClick(View view) {
        this.entrust.submitVote();
    }
}
