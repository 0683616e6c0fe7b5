/*
 * Logout confirmation handler for the margin menu. It resets MarginWindowInfo, clears TradeManager
 * data and the TradeHelper session, and finishes the pages with ids 3050 and 3002. It then starts
 * TradeLogin and finishes the menu itself.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;
import android.content.Intent;

import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradeManager;
import com.android.dazhihui.trade.fund.MarginWindowInfo;

class MarginLogoutListener implements DialogInterface.OnClickListener {
    final MarginMenu menu;

    MarginLogoutListener(MarginMenu marginMenu) {
        this.menu = marginMenu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // All clearing happens before TradeLogin is started, so no state from the previous account
        // is in place when login opens.
        MarginWindowInfo.reset();
        TradeManager.getInstance().clear();
        TradeHelper.clearSession();
        this.menu.finishPageById(3050);
        this.menu.finishPageById(3002);
        Intent intent = new Intent();
        intent.setClass(this.menu, TradeLogin.class);
        this.menu.startActivity(intent);
        this.menu.finish();
    }
}
