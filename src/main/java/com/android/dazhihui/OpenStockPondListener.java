/*
 * Click handler that opens the stock pond screen for the manager's current pond. It clears
 * GlobalState.stockPondFlag and passes pondGroup as mid and pondIndex as sid. It then finishes the
 * launching screen unless that screen is the main menu, which stays open.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dazhihui.view.MainMenuScreen;
import com.android.dazhihui.view.StockPondScreen;

/** 查看股票池监听 */
class OpenStockPondListener implements DialogInterface.OnClickListener {
    final WindowsManager manager;

    OpenStockPondListener(WindowsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        GlobalState.stockPondFlag = false;
        Bundle bundle = new Bundle();
        bundle.putInt("mid", manager.pondGroup);
        bundle.putInt("sid", manager.pondIndex);
        manager.launchScreenWithBundle(StockPondScreen.class, bundle);
        if (!(manager instanceof MainMenuScreen))
            manager.finish();
    }
}
