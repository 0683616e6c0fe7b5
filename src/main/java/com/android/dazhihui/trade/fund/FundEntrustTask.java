/*
 * Runnable that carries one message, fixed at construction, and passes it to FundEntrust.showText
 * each time it runs.
 */
package com.android.dazhihui.trade.fund;

class FundEntrustTask implements Runnable {
    final FundEntrust fundEntrust;
    final String message;

    FundEntrustTask(FundEntrust fundEntrust, String str) {
        this.fundEntrust = fundEntrust;
        this.message = str;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.fundEntrust.showText(this.message);
    }
}
