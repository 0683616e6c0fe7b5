/*
 * Switches the funds and holdings screen to currency 1 and highlights the second tab label.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Switches to tab 1 (USD) and highlights its label, the second.
 */
class CapitalandHoldingTableDollarListener implements View.OnClickListener {
    final CapitalandHoldingTable table;

    CapitalandHoldingTableDollarListener(CapitalandHoldingTable table) {
        this.table = table;
    }

    public void onClick(View view) {
        // Set before loadData, because both of its requests read currentTab.
        table.currentTab = 1;
        table.loadData();
        // Only the selected label is red; the other two are set back to white.
        table.firstTab.setTextColor(0xffffffff);
        table.secondTab.setTextColor(0xffff0000);
        table.thirdTab.setTextColor(0xffffffff);
    }
}
