/*
 * Handles a pick in the login dropdown by asking TradeLogin to delete the account named by the
 * chosen string. It acts only while TradeSession.accountRows holds at least one row, and it
 * ignores the position.
 */
package com.android.dazhihui.trade;

import android.view.View;

class TradeLoginItemClickListener implements DropdownPopup.OnItemClickListener {
    final TradeLogin login;

    TradeLoginItemClickListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public void onItemClick(View view, int i, String str) {
        if (TradeSession.accountRows != null && TradeSession.accountRows.length > 0) {
            TradeLogin.requestDeleteAccount(this.login, str);
        }
    }
}
