/*
 * Runnable that passes its fixed message to NewShareEntrust.showInfoDialog each time it runs.
 */
package com.android.dazhihui.trade.fund;

class NewShareEntrustTask implements Runnable {
    final NewShareEntrust newShareEntrust;
    final String message;

    NewShareEntrustTask(NewShareEntrust newShareEntrust, String str) {
        this.newShareEntrust = newShareEntrust;
        this.message = str;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.newShareEntrust.showInfoDialog(this.message);
    }
}
