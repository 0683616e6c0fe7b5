/*
 * Checks the outgoing code, incoming code and count fields of a FundTransfer form in a fixed
 * order. Once all checks pass, it opens a TipDialog with both codes, both names and the count.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

import com.android.dazhihui.TipDialog;

class FundTransferClickListener implements View.OnClickListener {
    final FundTransfer transfer;

    FundTransferClickListener(FundTransfer fundTransfer) {
        this.transfer = fundTransfer;
    }

    @Override
    public void onClick(View v) {
        String outCode = this.transfer.outCodeEdit.getText().toString();
        String inCode = this.transfer.inCodeEdit.getText().toString();
        String count = this.transfer.countEdit.getText().toString();
        // Errors 0 to 4 mean empty out code, out code not six characters, empty in code, in code
        // not six characters, and empty count. The first failing check wins.
        if (outCode.length() == 0) {
            this.transfer.showInputError(0);
        } else if (outCode.length() != 6) {
            this.transfer.showInputError(1);
        } else if (inCode.length() == 0) {
            this.transfer.showInputError(2);
        } else if (inCode.length() != 6) {
            this.transfer.showInputError(3);
        } else if (count.length() == 0) {
            this.transfer.showInputError(4);
        } else {
            // The name fields are not checked, so empty names still reach the dialog.
            new TipDialog(this.transfer, this.transfer.pageId, this.transfer.outCodeEdit.getText().toString(), this.transfer.outNameEdit.getText().toString(), this.transfer.inCodeEdit.getText().toString(), this.transfer.inNameEdit.getText().toString(), this.transfer.countEdit.getText().toString());
        }
    }
}
