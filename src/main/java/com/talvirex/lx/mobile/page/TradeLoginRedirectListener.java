/*
 * Confirm button of the trade-account success dialog. It closes the dialog, starts
 * Activity_login_check, clears the stored login, calls DzhHelper.killApp() and then
 * DzhHelper.openTradeMenu(), and finally finishes the host activity.
 */
package com.talvirex.lx.mobile.page;

import android.content.DialogInterface;
import android.content.Intent;

import com.android.dazhihui.DzhHelper;

class TradeLoginRedirectListener implements DialogInterface.OnClickListener {
    TradeLoginRedirectListener(TradeAccountFragment tradeAccountFragment) {
        this.tradeAccountFragment = tradeAccountFragment;
    }

    final TradeAccountFragment tradeAccountFragment;

    @Override
    public void onClick(DialogInterface di, int arg1) {
        di.cancel();
        Intent intent = new Intent();
        intent.setClass(tradeAccountFragment.activity, Activity_login_check.class);
        tradeAccountFragment.startActivity(intent);
        tradeAccountFragment.app.clearLogin();
        DzhHelper.killApp();
        DzhHelper.openTradeMenu();
        tradeAccountFragment.activity.finish();
    }
}
