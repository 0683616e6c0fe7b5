/*
 * Dialog button that resets MarginWindowInfo and opens TradeLogin, passing the stored loginState
 * as login_state.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.fund.MarginWindowInfo;

/**
 * Opens TradeLogin with the given login state
 */
class MainMenuLoginDialogListener implements DialogInterface.OnClickListener {
    final MainMenuScreen mainMenuScreen;
    /**
     * Fixed at construction. Only the values 0 and 1 lead to a screen launch.
     */
    final int loginState;

    MainMenuLoginDialogListener(MainMenuScreen screen, int loginState) {
        mainMenuScreen = screen;
        this.loginState = loginState;
    }

    @Override
    public void onClick(DialogInterface dlg, int btn) {
        MarginWindowInfo.reset();
        Bundle bundle = new Bundle();
        // Example: loginState 1 opens TradeLogin with login_state 1. loginState 2 resets
        // MarginWindowInfo but opens nothing.
        if (loginState == 1) {
            bundle.putInt("login_state", 1);
            mainMenuScreen.launchScreenWithBundle(TradeLogin.class, bundle);
        } else if (loginState == 0) {
            bundle.putInt("login_state", 0);
            mainMenuScreen.launchScreenWithBundle(TradeLogin.class, bundle);
        }
    }
}
