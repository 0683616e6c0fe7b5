/*
 * Logout confirmation handler for the setup menu. It resets MarginWindowInfo, the TradeManager
 * data and the TradeHelper session, and closes the pages with ids 3050 and 3002. Only then does it
 * start TradeLogin and finish the setup menu.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;
import android.content.Intent;

import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradeManager;
import com.android.dazhihui.trade.fund.MarginWindowInfo;

class SetupLogoutListener implements DialogInterface.OnClickListener {
    final SetupMenu menu;

    SetupLogoutListener(SetupMenu setupMenu) {
        this.menu = setupMenu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MarginWindowInfo.reset();
        TradeManager.getInstance().clear();
        TradeHelper.clearSession();
        // These pages are finished before login starts, so they are not left open beneath the new
        // login screen.
        this.menu.finishPageById(3050);
        this.menu.finishPageById(3002);
        Intent intent = new Intent();
        intent.setClass(this.menu, TradeLogin.class);
        this.menu.startActivity(intent);
        this.menu.finish();
    }
}
