/*
 * Connection listener that ignores the connecting and disconnected events and, once the connection
 * reports ready, opens the entrust screen for the stored page id in the stored context.
 */
package com.android.dazhihui;

import android.content.Context;

class DownloadCallbackAdapter implements ConnectionManager.ConnectionListener {

    final String pageId;
    final Context context;

    DownloadCallbackAdapter(Context context, String pageId) {
        this.context = context;
        this.pageId = pageId;
    }

    @Override
    public void onConnecting() {
        return;
    }

    @Override
    public void onDisconnected() {
        return;
    }

    @Override
    public void onReady() {
        DzhHelper.openEntrustScreen(context, pageId);
    }
}
