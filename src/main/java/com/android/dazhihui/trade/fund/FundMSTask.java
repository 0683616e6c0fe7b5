/*
 * Runnable that passes its fixed message to FundMS.showToast each time it runs.
 */
package com.android.dazhihui.trade.fund;

class FundMSTask implements Runnable {
    final FundMS fundMS;
    final String message;

    FundMSTask(FundMS fundMS, String str) {
        this.fundMS = fundMS;
        this.message = str;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.fundMS.showToast(this.message);
    }
}
