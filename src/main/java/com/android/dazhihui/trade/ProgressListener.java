/*
 * Connection callbacks for the login screen. A progress dialog is shown while connecting and
 * dismissed on disconnect. On ready, initLogin runs before the dialog is dismissed.
 */
package com.android.dazhihui.trade;

import android.app.ProgressDialog;

import com.android.dazhihui.ConnectionManager;

class ProgressListener implements ConnectionManager.ConnectionListener {
    final TradeLogin login;

    ProgressListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public void onConnecting() {
        // The dialog is built once and reused on later connects.
        if (this.login.progressDialog == null) {
            this.login.progressDialog = new ProgressDialog(this.login);
            this.login.progressDialog.setMessage("正在请求数据...");
        }
        this.login.progressDialog.show();
    }

    @Override
    public void onDisconnected() {
        // The null check covers a disconnect that arrives before any connect has created the
        // dialog.
        if (this.login.progressDialog != null) {
            this.login.progressDialog.dismiss();
        }
    }

    @Override
    public void onReady() {
        // Login setup runs first, so the dialog stays visible while initLogin works.
        this.login.initLogin();
        if (this.login.progressDialog != null) {
            this.login.progressDialog.dismiss();
        }
    }
}
