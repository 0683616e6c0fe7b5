/*
 * Checks the code and amount inputs of a MarColTransfer form. An empty field gives
 * showCodeError(0), and a code not six characters long gives showCodeError(1). Otherwise the
 * confirm dialog opens.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class MarColTransferClickListener implements View.OnClickListener {
    final MarColTransfer transfer;

    MarColTransferClickListener(MarColTransfer marColTransfer) {
        this.transfer = marColTransfer;
    }

    @Override
    public void onClick(View view) {
        if (this.transfer.codeInput.getText().length() == 0 || this.transfer.codeInput.getText().length() == 0 || this.transfer.amountInput.getText().length() == 0) {
            this.transfer.showCodeError(0);
        } else if (this.transfer.codeInput.getText().length() != 6) {
            this.transfer.showCodeError(1);
        } else {
            this.transfer.showConfirmDialog();
        }
    }
}
