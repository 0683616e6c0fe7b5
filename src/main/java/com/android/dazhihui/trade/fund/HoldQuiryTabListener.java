package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Switches to query type 2 and colors the third tab red (-65536) and the others white (-1).
 */
class HoldQuiryTabListener implements View.OnClickListener {
    final HoldQuiry owner;
    HoldQuiryTabListener(HoldQuiry quiry) { this.owner = quiry; }
    @Override
    public void onClick(View v) {
        owner.selectedTab = 2;
        owner.refreshList();
        owner.thirdTab.setTextColor(-65536);
        owner.firstTab.setTextColor(-1);
        owner.secondTab.setTextColor(-1);
    }
}
