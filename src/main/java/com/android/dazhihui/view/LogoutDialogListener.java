/*
 * Logs the user out. It empties the account fields in GlobalState and writes those empty values to
 * the key-value store, then zeroes LIMITS and clears the trade session data. Finally it replaces
 * the favorite and recent stock lists with empty ones before saving them.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.trade.TradeSession;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.util.Functions;

import java.util.Vector;

/**
 * Clears the stored user account and the stock lists.
 */
class LogoutDialogListener implements DialogInterface.OnClickListener {
    final MainMenuScreen mainMenuScreen;

    LogoutDialogListener(MainMenuScreen screen) {
        mainMenuScreen = screen;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        // GlobalState is cleared first because the store writes below copy these fields, so each
        // key ends up holding an empty string.
        GlobalState.phoneNumber = "";
        GlobalState.userId = "";
        GlobalState.userName = "";
        GlobalState.userPassword = "";
        GlobalState.userRanId = "";
        KeyValueStore keyValueStore = new KeyValueStore(mainMenuScreen);
        keyValueStore.putString("PHONE_NUMBER", GlobalState.phoneNumber);
        keyValueStore.close();
        keyValueStore.putString("USER_ID", GlobalState.userId);
        keyValueStore.close();
        keyValueStore.putString("USER_NAME", GlobalState.userName);
        keyValueStore.close();
        keyValueStore.putString("USER_PASSWORD", GlobalState.userPassword);
        keyValueStore.close();
        keyValueStore.putString("USER_RANID", GlobalState.userRanId);
        keyValueStore.close();
        // The limits value is reset to 0 and stored under LIMITS in the same way.
        GlobalState.limits = 0L;
        keyValueStore.putLong("LIMITS", GlobalState.limits);
        keyValueStore.close();
        // Clears both the stored trade session and TradeHelper's session state.
        new TradeSession(mainMenuScreen.getApplication()).clear();
        TradeHelper.clearSession();
        // The lists are replaced by new empty vectors before the two save calls, so those calls
        // run after the lists are emptied.
        GlobalState.freeStockList = new Vector<>();
        GlobalState.recentStocks = new Vector<>();
        Functions.saveFreeStockList();
        Functions.saveLaterStockList();
    }
}
