/*
 * Once the connection is ready, records the stock code in GlobalState and launches MinuteScreen
 * from the stored context; the other connection events do nothing.
 */
package com.android.dazhihui;

import android.content.Context;

import com.android.dazhihui.view.MinuteScreen;

class MinuteScreenPromptListener implements ConnectionManager.ConnectionListener {
    final String pageName;
    final Context context;

    MinuteScreenPromptListener(String pageName, Context context) {
        this.pageName = pageName;
        this.context = context;
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onReady() {
        // The code is stored before the launch, so it is already set when the new screen starts.
        GlobalState.pendingStockCode = this.pageName;
        WindowsManager.launchScreenFromContext(this.context, MinuteScreen.class);
    }
}
