/*
 * Opens the region table from the login screen when TradePacket.sessionKey exists, setting the
 * static TradeLogin.register flag first. Without a session key, it shows a network error toast and
 * closes the login screen.
 */
package com.android.dazhihui.trade;

import android.view.View;

import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.fund.RegionTable;

class RegionSelectClickListener implements View.OnClickListener {
    final TradeLogin login;

    RegionSelectClickListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public void onClick(View view) {
        if (TradePacket.sessionKey != null) {
            TradeLogin.register = true;
            this.login.launchScreen(RegionTable.class);
            return;
        }
        this.login.showToast("网络IP异常");
        this.login.finish();
    }
}
