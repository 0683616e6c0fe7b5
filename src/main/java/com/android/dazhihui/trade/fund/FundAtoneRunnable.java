/*
 * Runnable that carries a message and, when run, shows it through FundAtone.showAlert, so the
 * alert can be queued as a task.
 */
package com.android.dazhihui.trade.fund;

class FundAtoneRunnable implements Runnable {
    final String message;
    final FundAtone atone;

    FundAtoneRunnable(FundAtone fundAtone, String str) {
        this.atone = fundAtone;
        this.message = str;
    }

    @Override
    public void run() {
        this.atone.showAlert(this.message);
    }
}
