/*
 * Checks the ETF entrust form before confirming. A code shorter than six characters or an empty
 * share field shows a tip; otherwise the owner's confirmEntrust runs.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class ETFFundEntrustSubmitListener implements View.OnClickListener {
    final ETFFundEntrust owner;
    ETFFundEntrustSubmitListener(ETFFundEntrust entrust) { this.owner = entrust; }
    @Override
    public void onClick(View v) {
        if (owner.codeEdit.getText().toString().length() < 6) {
            owner.showTip("请输入完整代码");
        } else if (owner.shareEdit.getText().toString().equals("")) {
            owner.showTip("请输入份额");
        } else {
            owner.confirmEntrust();
        }
    }
}
