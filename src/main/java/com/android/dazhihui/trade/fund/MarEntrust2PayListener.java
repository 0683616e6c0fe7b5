/*
 * Click handler that requires a repayment amount. An empty amount field shows an info dialog
 * asking for one, and any other text opens the confirm dialog.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class MarEntrust2PayListener implements View.OnClickListener {
    final MarEntrust2 entrust;

    MarEntrust2PayListener(MarEntrust2 marEntrust2) {
        this.entrust = marEntrust2;
    }

    @Override
    public void onClick(View view) {
        if (this.entrust.repayAmountEdit.getText().toString().length() == 0) {
            this.entrust.showInfoDialog("  请输入还款金额！");
        } else {
            this.entrust.showConfirmDialog();
        }
    }
}
