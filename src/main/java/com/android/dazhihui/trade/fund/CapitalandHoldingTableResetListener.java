/*
 * Reset button handler that switches the holding table back to its first tab, reloads it and
 * recolours the three tab labels.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class CapitalandHoldingTableResetListener implements View.OnClickListener {
    final CapitalandHoldingTable table;
    CapitalandHoldingTableResetListener(CapitalandHoldingTable table){
        this.table = table;
    }

    public void onClick(View view) {
        // Set before loadData so the reload uses tab 0.
        table.currentTab = 0;
        table.loadData();
        // Opaque red in ARGB marks the active tab, and the other two labels become opaque white.
        table.firstTab.setTextColor(0xffff0000);
        table.secondTab.setTextColor(0xffffffff);
        table.thirdTab.setTextColor(0xffffffff);
    }
}
