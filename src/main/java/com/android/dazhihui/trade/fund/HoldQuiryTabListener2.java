package com.android.dazhihui.trade.fund;

import android.graphics.Color;
import android.view.View;

/**
 * Selects tab 1, the second. Its label turns red, -65536 being 0xFFFF0000, and the other labels turn white.
 */
class HoldQuiryTabListener2 implements View.OnClickListener {
    final HoldQuiry holdQuiry;

    HoldQuiryTabListener2(HoldQuiry holdQuiry) {
        this.holdQuiry = holdQuiry;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.holdQuiry.selectedTab = 1;
        this.holdQuiry.refreshList();
        this.holdQuiry.secondTab.setTextColor(Color.RED);
        this.holdQuiry.firstTab.setTextColor(Color.WHITE);
        this.holdQuiry.thirdTab.setTextColor(Color.WHITE);
    }
}
