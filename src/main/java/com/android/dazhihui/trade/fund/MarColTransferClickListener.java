package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Checks that code and amount are filled and the code has six characters before confirming.
 */
class MarColTransferClickListener implements View.OnClickListener {
    final MarColTransfer transfer;

    MarColTransferClickListener(MarColTransfer marColTransfer) {
        this.transfer = marColTransfer;
    }

    @Override
    public void onClick(View view) {
        if (this.transfer.codeEdit.getText().length() == 0 || this.transfer.codeEdit.getText().length() == 0 || this.transfer.amountEdit.getText().length() == 0) {
            this.transfer.showInputError(0);
        } else if (this.transfer.codeEdit.getText().length() != 6) {
            this.transfer.showInputError(1);
        } else {
            this.transfer.confirmTransfer();
        }
    }
}
