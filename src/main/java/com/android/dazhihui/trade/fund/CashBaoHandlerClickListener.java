/*
 * Click handler that checks the CashBaoHandler amount field before confirming. Empty text gets an
 * info dialog, and any other text opens the confirm dialog.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class CashBaoHandlerClickListener implements View.OnClickListener {
    final CashBaoHandler handler;

    CashBaoHandlerClickListener(CashBaoHandler cashBaoHandler) {
        this.handler = cashBaoHandler;
    }

    @Override
    public void onClick(View v) {
        // Only the exact empty string is rejected, so text made only of spaces passes.
        if (this.handler.amountInput.getText().toString().equals("")) {
            this.handler.showInfoDialog("\t\t额度不能为空");
        } else {
            this.handler.showConfirmDialog();
        }
    }
}
