/*
 * Waits on a ConnectionManager and, once the connection is ready, opens the sell screen for the
 * stored context and message; disconnect and connecting events are ignored.
 */
package com.android.dazhihui;

import android.content.Context;

class ContextPromptListener implements ConnectionManager.ConnectionListener {
    final Context context;
    final String message;

    ContextPromptListener(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void onReady() {
        // Runs only on onReady, so the sell screen is never opened while the connection is still
        // being set up.
        DzhHelper.openSellScreen(this.context, this.message);
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnecting() {
    }
}
