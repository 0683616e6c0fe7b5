/*
 * Click handler for the third tab. It sets the owner's selected tab to 2 and refreshes the list,
 * then colours the third tab red and the other two white.
 */
package com.android.dazhihui.trade.fund;

import android.graphics.Color;
import android.view.View;

class HoldQuiryTabListener implements View.OnClickListener {
    final HoldQuiry owner;
    HoldQuiryTabListener(HoldQuiry quiry) { this.owner = quiry; }
    @Override
    public void onClick(View v) {
        owner.selectedTab = 2;
        owner.refreshList();
        owner.thirdTab.setTextColor(Color.RED);
        owner.firstTab.setTextColor(Color.WHITE);
        owner.secondTab.setTextColor(Color.WHITE);
    }
}
