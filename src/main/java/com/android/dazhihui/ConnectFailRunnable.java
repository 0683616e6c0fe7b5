/*
 * Runnable that reports a failed connection for its ConnectionManager. A WindowsManager context
 * gets a confirm dialog that lists the addresses, while any other context only gets a log line.
 * Afterwards the listener, if set, is told of the disconnect.
 */
package com.android.dazhihui;

import android.util.Log;

/** 连线失败时的提示 */
class ConnectFailRunnable implements Runnable {
    final ConnectionManager owner;

    ConnectFailRunnable(ConnectionManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            if (owner.context instanceof WindowsManager) {
                DzhHelper.showConfirmDialog(owner.context,
                        "连线失败，请重试" + ConnectionManager.describeAddresses(), true);
            } else {
                Log.e("DzhInit", "dzh init 连线失败，请重试");
            }
            if (owner.listener != null) {
                owner.listener.onDisconnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
