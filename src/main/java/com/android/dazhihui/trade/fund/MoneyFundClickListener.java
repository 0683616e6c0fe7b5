/*
 * View click listener that calls MoneyFund.resetForm on each click.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class MoneyFundClickListener implements View.OnClickListener {
    final MoneyFund moneyFund;

    MoneyFundClickListener(MoneyFund moneyFund) {
        this.moneyFund = moneyFund;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.moneyFund.resetForm();
    }
}
