/*
 * Dialog button handler that ends the session through DzhHelper.exitSession, using the stored
 * context and connection manager, but only when it was built with force set to true; otherwise a
 * click does nothing.
 */
package com.android.dazhihui;

import android.content.Context;
import android.content.DialogInterface;

class ConditionalActionListener implements DialogInterface.OnClickListener {

    final boolean force;
    final Context context;
    final ConnectionManager connectionManager;

    ConditionalActionListener(boolean force, Context context, ConnectionManager updater) {
        this.force = force;
        this.context = context;
        connectionManager = updater;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (force) {
            DzhHelper.exitSession(context, connectionManager);
        }
    }
}
