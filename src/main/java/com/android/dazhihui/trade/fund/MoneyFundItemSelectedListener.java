/*
 * Spinner listener that stores the chosen account index on MoneyFund. Only when pageId is 3161
 * does it also query the redeemable amount.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

class MoneyFundItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final MoneyFund fund;

    MoneyFundItemSelectedListener(MoneyFund moneyFund) {
        this.fund = moneyFund;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.fund.accountIndex = position;
        // On any other pageId, the index is stored without a query.
        if (this.fund.pageId == 3161) {
            this.fund.queryRedeemable();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
