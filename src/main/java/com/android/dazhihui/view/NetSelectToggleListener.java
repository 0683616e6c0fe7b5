/*
 * Click handler that toggles the proxy setting on NetSelectScreen and shows or hides the proxy
 * fields to match.
 */
package com.android.dazhihui.view;

import android.view.View;

/**
 * Proxy checkbox listener for NetSelectScreen
 */
class NetSelectToggleListener implements View.OnClickListener {
    final NetSelectScreen netSelectScreen;

    NetSelectToggleListener(NetSelectScreen screen) {
        netSelectScreen = screen;
    }

    @Override
    public void onClick(View view) {
        // proxyEnabled holds the state and the checkbox is set from it, so one click flips both
        // together.
        netSelectScreen.proxyEnabled = !netSelectScreen.proxyEnabled;
        netSelectScreen.proxyCheck.setChecked(netSelectScreen.proxyEnabled);
        // When disabled, the host and port fields are hidden with GONE, which frees their space.
        // When enabled, they are shown again.
        if (!netSelectScreen.proxyEnabled) {
            netSelectScreen.proxyHostEdit.setVisibility(View.GONE);
            netSelectScreen.proxyPortEdit.setVisibility(View.GONE);
            return;
        }
        netSelectScreen.proxyHostEdit.setVisibility(View.VISIBLE);
        netSelectScreen.proxyPortEdit.setVisibility(View.VISIBLE);
    }
}
