/*
 * View click listener that asks its FundBargainTable screen to show dialog id 1; the screen maps
 * the id to a dialog.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class FundBargainTableClickListener implements View.OnClickListener {
    final FundBargainTable fundBargainTable;

    FundBargainTableClickListener(FundBargainTable fundBargainTable) {
        this.fundBargainTable = fundBargainTable;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.fundBargainTable.showDialog(1);
    }
}
