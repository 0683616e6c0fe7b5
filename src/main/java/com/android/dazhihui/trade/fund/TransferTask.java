package com.android.dazhihui.trade.fund;

/**
 * Shows the message on the Transfer2 screen when it runs.
 */
class TransferTask implements Runnable {
    final Transfer2 transfer;
    final String message;

    TransferTask(Transfer2 transfer, String str) {
        this.transfer = transfer;
        this.message = str;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.transfer.showInfoDialog(this.message);
    }
}
