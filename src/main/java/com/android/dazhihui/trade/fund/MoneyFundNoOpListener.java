/*
 * Dialog button handler whose onClick does nothing. The MoneyFund reference it keeps is not read.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class MoneyFundNoOpListener implements DialogInterface.OnClickListener {
    final MoneyFund fund;

    MoneyFundNoOpListener(MoneyFund moneyFund) {
        this.fund = moneyFund;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
