/*
 * Click handler on the login-info screen that opens the AccountPass screen through the owner
 * activity and then finishes that owner, so the owner does not stay open behind it.
 */
package com.android.dazhihui.trade;

import android.view.View;

import com.android.dazhihui.trade.fund.AccountPass;

class AccountPassClickListener implements View.OnClickListener {
    final TradeLoginInfo.LoginInfoAction info;

    AccountPassClickListener(TradeLoginInfo.LoginInfoAction loginInfoAction) {
        this.info = loginInfoAction;
    }

    @Override
    public void onClick(View view) {
        this.info.owner.launchScreen(AccountPass.class);
        this.info.owner.finish();
    }
}
