/*
 * Opens RegionTable for choosing a region and sets register to true, but only when
 * TradePacket.sessionKey exists. Without a key, it shows a network IP error toast and closes the
 * login screen.
 */
package com.android.dazhihui.trade;

import android.view.View;

import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.fund.RegionTable;

class RegionClickListener implements View.OnClickListener {
    final TradeLogin login;

    RegionClickListener(TradeLogin tradeLogin) {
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
