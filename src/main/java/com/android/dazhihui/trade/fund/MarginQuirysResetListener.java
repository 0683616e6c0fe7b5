/*
 * Returns the margin query screen to tab one and zeroes the paging positions, then clears,
 * unscrolls and redraws the table before requesting data for the tab.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class MarginQuirysResetListener implements View.OnClickListener {
    final MarginQuirys owner;
    MarginQuirysResetListener(MarginQuirys quirys) { this.owner = quirys; }
    @Override
    public void onClick(View v) {
        owner.selectTabOne();
        owner.startPos = 0;
        owner.lastPos = 0;
        owner.resultTable.clearData();
        owner.resultTable.resetScroll();
        owner.resultTable.postInvalidate();
        owner.requestByTab();
    }
}
