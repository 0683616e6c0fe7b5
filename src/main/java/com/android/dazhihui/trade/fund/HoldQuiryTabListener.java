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
        owner.queryType = 2;
        owner.sendQuery();
        owner.thirdTabView.setTextColor(-65536);
        owner.firstTabView.setTextColor(-1);
        owner.secondTabView.setTextColor(-1);
    }
}
