package com.android.dazhihui.trade.fund;

import android.view.View;

class VoteEntrustSubmitListener implements View.OnClickListener {
    final VoteEntrust voteEntrust;

    VoteEntrustSubmitListener(VoteEntrust voteEntrust) {
        this.voteEntrust = voteEntrust;
    }

    /**
     * Checks run in order. The code needs at least six characters, then the quantity must be
     * non-empty, before the order is shown for confirmation.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.voteEntrust.stockCodeEdit.getText().toString().length() < 6) {
            this.voteEntrust.showToast("请输入完整代码");
        } else if (this.voteEntrust.quantityEdit.getText().toString().equals("")) {
            this.voteEntrust.showToast("请输入数量");
        } else {
            this.voteEntrust.showConfirmDialog();
        }
    }
}
